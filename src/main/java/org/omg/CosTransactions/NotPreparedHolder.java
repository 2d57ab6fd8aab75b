/*
 * Holds one NotPrepared exception for out and inout parameters and hands marshalling to
 * NotPreparedHelper, which writes only the repository id.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class NotPreparedHolder implements Streamable {
    public NotPrepared value = null;

    public NotPreparedHolder() {}

    public TypeCode _type() {
        return NotPreparedHelper.type();
    }

    /**
     * Always yields a new NotPrepared, since the helper carries no fields across the wire.
     */
    public void _read(InputStream stream) {
        this.value = NotPreparedHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        NotPreparedHelper.write(stream, this.value);
    }

    public NotPreparedHolder(NotPrepared value) {
        this.value = value;
    }
}
