/*
 * A tree node that pairs a display name with a Swing container: toString returns the name, and
 * isInitiated reports whether a container holding at least one component has been set.
 */
package bralemex;

import java.awt.Container;

class dsTreeLeaf
{
    private String Name = "";
    private boolean mInitiated = false;
    private Container mContainer = null;

    public dsTreeLeaf(String name, Container cnt)
    {
        Name = name;
        mContainer = cnt;
        if (mContainer != null)
        {
            if (mContainer.getComponentCount() > 0)
                mInitiated = true;
        }
    }

    /**
     * A null container throws NullPointerException here, unlike in the constructor. mInitiated
     * only ever turns true, so an empty container set later does not clear it.
     */
    public void setContainer(Container cnt)
    {
        mContainer = cnt;
        if (mContainer.getComponentCount() > 0)
        {
            mInitiated = true;
        }
    }

    public String toString()
    {
        return Name;
    }

    public Container getContainer()
    {
        return mContainer;
    }

    public boolean isInitiated()
    {
        return mInitiated;
    }
}
