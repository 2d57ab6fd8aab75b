/*
 * Holds a TransactionalObject for out and inout parameters, and delegates its TypeCode and its
 * marshalling in both directions to TransactionalObjectHelper.
 */
package org.omg.CosTransactions;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class TransactionalObjectHolder implements Streamable {
	/**
	 * Null until set by a constructor or filled by _read.
	 */
	public TransactionalObject value = null;

	public TransactionalObjectHolder() {
	}

	@Override
	public TypeCode _type() {
		return TransactionalObjectHelper.type();
	}

	@Override
	public void _read(InputStream i) {
		value = TransactionalObjectHelper.read(i);
	}

	@Override
	public void _write(OutputStream o) {
		TransactionalObjectHelper.write(o, value);
	}

	public TransactionalObjectHolder(TransactionalObject initialValue) {
		value = initialValue;
	}

}
