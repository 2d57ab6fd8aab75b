/*
 * Carries a Status value for out and inout parameters, with reading, writing and the TypeCode
 * handled by StatusHelper.
 */
package org.omg.CosTransactions;

public final class StatusHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is assigned or read from a stream.
   */
  public Status value = null;

  public StatusHolder ()
  {
  }

  public StatusHolder (Status initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = StatusHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    StatusHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StatusHelper.type ();
  }

}
