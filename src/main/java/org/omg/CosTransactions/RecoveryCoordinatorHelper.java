/*
 * Converts RecoveryCoordinator object references to and from CORBA streams and Any values, and
 * narrows generic references to the interface. insert writes the reference into a scratch stream
 * and loads it into the Any, while extract and read unmarshal a reference and pass it through
 * narrow. type() builds the interface TypeCode from id() once and caches it in a static field that
 * insert and the holder class both use.
 */
package org.omg.CosTransactions;

abstract public class RecoveryCoordinatorHelper
{
  private static String  _id = "IDL:omg.org/CosTransactions/RecoveryCoordinator:1.0";

  public static void insert (org.omg.CORBA.Any a, RecoveryCoordinator that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    // The Any is given the RecoveryCoordinator TypeCode first, then read_value loads the reference
    // from the scratch stream under that same TypeCode.
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static RecoveryCoordinator extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first callers cannot each build a TypeCode; later calls return
   * the cached one.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (RecoveryCoordinatorHelper.id (), "RecoveryCoordinator");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static RecoveryCoordinator read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_RecoveryCoordinatorStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, RecoveryCoordinator value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

/**
   * Narrow CORBA::Object to RecoveryCoordinator
   */
  public static RecoveryCoordinator narrow (org.omg.CORBA.Object obj)
  {
    // The checks run in order: null passes through, an object that already implements the
    // interface is cast without any remote call, and only otherwise is _is_a asked, with a
    // mismatch raising BAD_PARAM.
    if (obj == null)
      return null;
    else if (obj instanceof RecoveryCoordinator)
      return (RecoveryCoordinator)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The new stub takes over the original object's delegate, so both refer to the same remote
      // target.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      org.omg.CosTransactions._RecoveryCoordinatorStub stub = new org.omg.CosTransactions._RecoveryCoordinatorStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
