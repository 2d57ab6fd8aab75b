/*
 * Carries a Resource for out and inout parameters, delegating marshalling and the TypeCode to
 * ResourceHelper.
 */
package org.omg.CosTransactions;

public final class ResourceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is set directly or filled by _read.
   */
  public Resource value = null;

  public ResourceHolder ()
  {
  }

  public ResourceHolder (Resource initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ResourceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ResourceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ResourceHelper.type ();
  }

}
