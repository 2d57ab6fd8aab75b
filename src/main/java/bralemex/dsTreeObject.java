/*
 * A tree node that pairs a data object with the dsGUIInterface editor that shows it. getGUI loads
 * the object into that editor before returning it as a Container, so the editor must also be a
 * Container. saveState and check delegate to the editor, and toString prefers an explicit name
 * over the object's own text.
 */
package bralemex;

import java.awt.Container;

class dsTreeObject {
    private dsGUIInterface mGUI;
    private Object mDBObj;
    private String mName = null;

    public dsTreeObject(Object obj, dsGUIInterface gui) {
        mDBObj = obj;
        mGUI = gui;
    }

    public dsTreeObject(String name, Object obj, dsGUIInterface gui) {
        mName = name;
        mDBObj = obj;
        mGUI = gui;
    }

    public void setName(String name) {
        mName = name;
    }

    public String toString() {
        String name = null;

        if (mName != null) {
            name = mName;
        } else {
            // Without an explicit name, mDBObj must be non-null, or this call throws
            // NullPointerException.
            name = mDBObj.toString();
        }

        return name;
    }

    public Container getGUI() {
        // The object is pushed into the editor on every call, so one editor shared by several
        // nodes shows whichever node asked most recently.
        mGUI.setObject(mDBObj);
        return (Container) mGUI;
    }

    public void saveState() {
        mGUI.saveState();
    }

    public boolean check() {
        return mGUI.check();
    }

    public Object getObject() {
        return mDBObj;
    }
}
