package org.renririo.dbms;

import java.util.Vector;

/**
 * A plain holder for a table description. Both vectors start empty, never null.
 */
public class DbsTableInfo
{
    public String name;  // name of the table
    public Vector columns = new Vector(); // info for columns
    public Vector constraints = new Vector(); //info for constraints
}
