package bralemex;

/**
 * Edit panel shown for a tree node: setObject loads the node's object, saveState writes the edits
 * back into it, and check validates them.
 */
interface dsGUIInterface
{
    void setObject( Object Obj );

    void saveState();

    boolean check();
}
