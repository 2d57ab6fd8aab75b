/*
 * Carries a SubtransactionAwareResource for out and inout parameters, delegating marshalling and
 * the TypeCode to SubtransactionAwareResourceHelper.
 */
package org.omg.CosTransactions;

public final class SubtransactionAwareResourceHolder implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until it is set or replaced by _read with the reference unmarshalled from the stream.
   */
  public SubtransactionAwareResource value = null;

  public SubtransactionAwareResourceHolder ()
  {
  }

  public SubtransactionAwareResourceHolder (SubtransactionAwareResource initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = SubtransactionAwareResourceHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    SubtransactionAwareResourceHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return SubtransactionAwareResourceHelper.type ();
  }

}
