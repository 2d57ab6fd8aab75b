/*
 * Streamable holder that carries an InvalidControl for out or inout parameters; _type, _read and
 * _write forward to InvalidControlHelper, and a null value still writes, since write never uses
 * it.
 */
package org.omg.CosTransactions;

final public class InvalidControlHolder implements org.omg.CORBA.portable.Streamable {
    public InvalidControl value = null;

    public InvalidControlHolder() {
    }

    public InvalidControlHolder(InvalidControl initial) {
        value = initial;
    }

    public org.omg.CORBA.TypeCode _type() {
        return InvalidControlHelper.type();
    }

    public void _read(org.omg.CORBA.portable.InputStream i) {
        value = InvalidControlHelper.read(i);
    }

    public void _write(org.omg.CORBA.portable.OutputStream o) {
        InvalidControlHelper.write(o, value);
    }
}
