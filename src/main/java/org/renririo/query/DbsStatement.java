package org.renririo.query;

import org.renririo.DbsException;
import org.renririo.dbms.DbsSession;

/**
 * Each group code is a single bit (0x1000, 0x10000, 0x20000, 0x40000, 0x200000), and the codes in
 * that group contain it. TYPE_SELECT 0x11010 has both the DML and QUERY bits, while DELETE, UPDATE
 * and INSERT lack the QUERY bit. Codes inside a group share bits (0x20005 contains 0x20004), so
 * compare them with == and mask only group bits.
 */
public abstract class DbsStatement {

  /** TYPE_QUERY = 0x1000 */
  public static final int TYPE_QUERY = 4096;
  /** TYPE_DML = 0x10000 */
  public static final int TYPE_DML = 65536;
  /** TYPE_SELECT = 0x11010 */
  public static final int TYPE_SELECT = 69648;
  /** TYPE_DELETE = 0x10110 */
  public static final int TYPE_DELETE = 65808;
  /** TYPE_UPDATE = 0x10210 */
  public static final int TYPE_UPDATE = 66064;
  /** TYPE_INSERT = 0x10400 */
  public static final int TYPE_INSERT = 66560;

  /** TYPE_DDL = 0x20000 */
  public static final int TYPE_DDL = 131072;
  /** TYPE_CREATE_TABLE = 0x20001 */
  public static final int TYPE_CREATE_TABLE = 131073;
  /** TYPE_DROP_TABLE = 0x20002 */
  public static final int TYPE_DROP_TABLE = 131074;
  /** TYPE_ALTER_TABLE = 0x20004 */
  public static final int TYPE_ALTER_TABLE = 131076;

  /** TYPE_AT_ADD_COLUMN = 0x20005 */
  public static final int TYPE_AT_ADD_COLUMN = 131077;
  /** TYPE_AT_DROP_COLUMN = 0x20006 */
  public static final int TYPE_AT_DROP_COLUMN = 131078;
  /** TYPE_AT_ADD_CONSTRAINT = 0x20007 */
  public static final int TYPE_AT_ADD_CONSTRAINT = 131079;
  /** TYPE_AT_DROP_CONSTRAINT = 0x20008 */
  public static final int TYPE_AT_DROP_CONSTRAINT = 131080;

  /** TYPE_SCL = 0x40000 */
  public static final int TYPE_SCL = 262144;
  /** TYPE_CONNECT = 0x40001 */
  public static final int TYPE_CONNECT = 262145;
  /** TYPE_DISCONNECT = 0x40002 */
  public static final int TYPE_DISCONNECT = 262146;
  /** TYPE_COMMIT = 0x40003 */
  public static final int TYPE_COMMIT = 262147;
  /** TYPE_ROLLBACK = 0x40004 */
  public static final int TYPE_ROLLBACK = 262148;
  /** TYPE_SET_AUTOCOMMIT = 0x40005 */
  public static final int TYPE_SET_AUTOCOMMIT = 262149;
  /** TYPE_SET_CONNECTION = 0x40006 */
  public static final int TYPE_SET_CONNECTION = 262150;
  /** TYPE_SET_TRANSACTION = 0x40007 */
  public static final int TYPE_SET_TRANSACTION = 262151;

  /** TYPE_SDTP = 0x100001 */
  public static final int TYPE_SDTP = 1048577;

  // User management statements
  /** TYPE_CREATE_USER = 0x200001 */
  public static final int TYPE_CREATE_USER = 2097153;
  /** TYPE_ALTER_USER = 0x200002 */
  public static final int TYPE_ALTER_USER = 2097154;
  /** TYPE_DROP_USER = 0x200003 */
  public static final int TYPE_DROP_USER = 2097155;
  /** TYPE_GRANT = 0x200004 */
  public static final int TYPE_GRANT = 2097156;
  /** TYPE_REVOKE = 0x200005 */
  public static final int TYPE_REVOKE = 2097157;

  /**
   * 0 matches no type constant, so an unset statement takes no branch in execute.
   */
  public int type = 0;
  public long rowsAffected = 0;

  public abstract void execute(DbsSession session) throws DbsException;

}
