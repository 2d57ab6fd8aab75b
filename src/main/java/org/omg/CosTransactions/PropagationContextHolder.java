/*
 * Wraps one PropagationContext so it can travel as an out or inout argument.
 * PropagationContextHelper supplies its type code and does all of its reading and writing.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PropagationContextHolder implements Streamable {
    public PropagationContext value = null;

    public PropagationContextHolder() {}

    public TypeCode _type() {
        return PropagationContextHelper.type();
    }

    /**
     * Replaces value with a context newly unmarshalled from the stream.
     */
    public void _read(InputStream stream) {
        this.value = PropagationContextHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        PropagationContextHelper.write(stream, this.value);
    }

    public PropagationContextHolder(PropagationContext value) {
        this.value = value;
    }
}
