/*
 * Converts Resource object references to and from CORBA streams and Any values, and narrows
 * generic references to Resource. insert writes through write into a scratch stream and loads it
 * into the Any; extract and read unmarshal a reference and pass it through narrow. type() builds
 * the interface TypeCode from id() once and caches it for insert and ResourceHolder.
 */
package org.omg.CosTransactions;

abstract public class ResourceHelper
{

  private static String  _id = "IDL:omg.org/CosTransactions/Resource:1.0";

  public static void insert (org.omg.CORBA.Any a, Resource that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    // read_value loads the marshalled reference back into the Any under the Resource TypeCode set
    // just before.
    a.read_value (out.create_input_stream (), type ());
  }

  public static Resource extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * Synchronized so that only one TypeCode is created and cached when several threads call first.
   */
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ResourceHelper.id (), "Resource");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static Resource read (org.omg.CORBA.portable.InputStream istream)
  {
    return narrow (istream.read_Object (_ResourceStub.class));
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, Resource value)
  {
    ostream.write_Object ((org.omg.CORBA.Object) value);
  }

/**
   * Narrow CORBA::Object to Resource
   */
  public static Resource narrow (org.omg.CORBA.Object obj)
  {
    // Null passes through, a local Resource is cast directly, and only other objects are checked
    // remotely with _is_a, which raises BAD_PARAM on mismatch.
    if (obj == null)
      return null;
    else if (obj instanceof Resource)
      return (Resource)obj;
    else if (!obj._is_a (id ()))
      throw new org.omg.CORBA.BAD_PARAM ();
    else
    {
      // The stub shares the delegate, so it addresses the same remote object.
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
      org.omg.CosTransactions._ResourceStub stub = new org.omg.CosTransactions._ResourceStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
