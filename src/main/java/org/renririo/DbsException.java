/*
 * SQLException whose numbered form reports "Error N. msg" with N = grp + no - 1000, so 5800 and
 * 1001 give 5801.
 */
package org.renririo;

import java.sql.SQLException;

public class DbsException extends SQLException {
    
    public DbsException(String msg) {
        super(msg);
    }
    
    public DbsException(int grp, int no, String msg) {
        super("Error " + String.valueOf((grp + no - 1000)) + ". " + msg);
    }
}
