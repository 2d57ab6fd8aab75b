/*
 * Wraps one NoTransaction value so it can be passed as an out or inout argument, handing its type
 * code, reading and writing to NoTransactionHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class NoTransactionHolder implements Streamable {
    public NoTransaction value = null;

    public NoTransactionHolder() {}

    public TypeCode _type() {
        return NoTransactionHelper.type();
    }

    /**
     * Replaces value with what the helper reads and drops the previous reference.
     */
    public void _read(InputStream stream) {
        this.value = NoTransactionHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        NoTransactionHelper.write(stream, this.value);
    }

    public NoTransactionHolder(NoTransaction value) {
        this.value = value;
    }
}
