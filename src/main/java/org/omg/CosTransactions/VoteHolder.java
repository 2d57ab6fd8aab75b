/*
 * Holds a Vote for out and inout parameters; its TypeCode and marshalling come from VoteHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class VoteHolder implements Streamable {
	/**
	 * Null until set by a constructor or filled by _read.
	 */
	public Vote value = null;

	public VoteHolder() {
	}

	@Override
	public TypeCode _type() {
		return VoteHelper.type();
	}

	@Override
	public void _read(InputStream i) {
		value = VoteHelper.read(i);
	}

	@Override
	public void _write(OutputStream o) {
		VoteHelper.write(o, value);
	}

	public VoteHolder(Vote initialValue) {
		value = initialValue;
	}

}
