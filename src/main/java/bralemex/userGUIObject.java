package bralemex;

/**
 * Tree node object for a user: the dbUser together with the controller whose user container it
 * belongs to. Shown in the tree by the user's login.
 */
class userGUIObject {
    private dbUser mUser;
    private UserController mController;

    public userGUIObject(dbUser user, UserController controller) {
        mUser = user;
        mController = controller;
    }

    public Object getObject() {
        return mUser;
    }

    /**
     * The controller's container is read on every call, so a reloaded container is seen.
     */
    public UserContainer getContainer() {
        return mController.getUserContainer();
    }

    public String toString() {
        return mUser.getLogin();
    }
}
