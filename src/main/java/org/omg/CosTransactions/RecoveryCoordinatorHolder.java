/*
 * Carries a RecoveryCoordinator for out and inout parameters, with marshalling and the TypeCode
 * handled by RecoveryCoordinatorHelper.
 */
package org.omg.CosTransactions;

public final class RecoveryCoordinatorHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is set or _read replaces it with the reference from the stream.
   */
  public RecoveryCoordinator value = null;

  public RecoveryCoordinatorHolder ()
  {
  }

  public RecoveryCoordinatorHolder (RecoveryCoordinator initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = RecoveryCoordinatorHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    RecoveryCoordinatorHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return RecoveryCoordinatorHelper.type ();
  }

}
