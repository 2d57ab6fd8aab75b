/*
 * Holds a table's column metadata; findColumn scans it case-insensitively, returning the column
 * index, or -1 if absent.
 */
package org.renririo.dbms;

//Table meta information
public class DbsTableMeta
{
    String name;
    public DbsColumn.Meta columns[];

    public int findColumn(String columnName)
    {
        for (int k = 0; k < columns.length; k++)
        {
            if (columns[k].name.equalsIgnoreCase(columnName))
            {
                return k;
            }
        }
        return -1;
    }

}
