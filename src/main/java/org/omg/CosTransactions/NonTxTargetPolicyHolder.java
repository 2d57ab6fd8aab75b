/*
 * Carries one NonTxTargetPolicy reference for out and inout parameters. _read and _write defer to
 * NonTxTargetPolicyHelper, which reads through a narrowing stub and writes the object reference.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class NonTxTargetPolicyHolder implements Streamable {
    public NonTxTargetPolicy value = null;

    public NonTxTargetPolicyHolder() {}

    public TypeCode _type() {
        return NonTxTargetPolicyHelper.type();
    }

    public void _read(InputStream stream) {
        this.value = NonTxTargetPolicyHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        NonTxTargetPolicyHelper.write(stream, this.value);
    }

    /**
     * Stores the given reference as it is, and null is accepted.
     */
    public NonTxTargetPolicyHolder(NonTxTargetPolicy value) {
        this.value = value;
    }
}
