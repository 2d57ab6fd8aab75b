/*
 * Wraps one NotSubtransaction value so it can be passed as an out or inout argument, with its type
 * code, reading and writing all supplied by NotSubtransactionHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class NotSubtransactionHolder implements Streamable {
    public NotSubtransaction value = null;

    public NotSubtransactionHolder() {}

    public TypeCode _type() {
        return NotSubtransactionHelper.type();
    }

    /**
     * Overwrites value with the newly read one and drops the previous value.
     */
    public void _read(InputStream stream) {
        this.value = NotSubtransactionHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        NotSubtransactionHelper.write(stream, this.value);
    }

    public NotSubtransactionHolder(NotSubtransaction value) {
        this.value = value;
    }
}
