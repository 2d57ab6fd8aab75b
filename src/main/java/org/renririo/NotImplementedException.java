/*
 * An SQLException carrying a fixed "not implemented" message.
 */
package org.renririo;

import java.sql.SQLException;

public class NotImplementedException extends SQLException{
  public NotImplementedException(){
   super("Feature not implemented");
  }
}
