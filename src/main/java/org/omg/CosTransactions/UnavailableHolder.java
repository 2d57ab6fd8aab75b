/*
 * Holds an Unavailable exception for out and inout parameters, passing its TypeCode and
 * marshalling through to UnavailableHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class UnavailableHolder implements Streamable {
	/**
	 * Null until set by a constructor or filled by _read.
	 */
	public Unavailable value = null;

	public UnavailableHolder() {
	}

	@Override
	public TypeCode _type() {
		return UnavailableHelper.type();
	}

	@Override
	public void _read(InputStream i) {
		value = UnavailableHelper.read(i);
	}

	@Override
	public void _write(OutputStream o) {
		UnavailableHelper.write(o, value);
	}

	public UnavailableHolder(Unavailable initialValue) {
		value = initialValue;
	}

}
