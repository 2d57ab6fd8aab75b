/*
 * Carries one OTSPolicy reference for out and inout parameters, delegating the type code lookup
 * and stream reads and writes to OTSPolicyHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OTSPolicyHolder implements Streamable {
    public OTSPolicy value = null;

    public OTSPolicyHolder() {}

    public TypeCode _type() {
        return OTSPolicyHelper.type();
    }

    public void _read(InputStream stream) {
        this.value = OTSPolicyHelper.read(stream);
    }

    public void _write(OutputStream stream) {
        OTSPolicyHelper.write(stream, this.value);
    }

    /**
     * Keeps the given reference without copying it, and null is allowed.
     */
    public OTSPolicyHolder(OTSPolicy value) {
        this.value = value;
    }
}
