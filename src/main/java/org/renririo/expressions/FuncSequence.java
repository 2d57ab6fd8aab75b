/*
 * Evaluates currval, nextval and setval by asking the statement's main data connection for a
 * sequence value. The sequence is named by arg1, with an optional value (default 1) and step
 * (default 1), and prepareSetRef must bind the connection first.
 */
package org.renririo.expressions;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.dbms.DbsDataConnection;
import org.renririo.query.DbsDMLStatement;

public class FuncSequence extends ExpArgFunction{
	DbsDataConnection dc;
	public FuncSequence(int id, DbsExpression arg1, DbsExpression arg2, DbsExpression arg3){
		super(EXP_FUNC_SEQ, id, arg1, arg2, arg3);
	}
	public DbsType prepareType() throws DbsException{
		return DbsType.bigintType;
	}
	public void computeValue() throws DbsException{
		long c = 1, step = 1;
		// currval for null value - compute (for first time).
		if (id==30620 || value.isNull()){
			String s = arg1.getValue().getString();
			if (argnum>=2)
				c = arg2.getValue().getInteger();
			if (argnum>=3)
				step = arg3.getValue().getInteger();
			value.setInteger(dc.sequence(id, s, c, step));
		}
	}
	public String getFuncName(){
		if (id==30610) 
			return "currval";
		if (id==30620) 
			return "nextval";
		if (id==30630) 
			return "setval";
		return null;
	}
	public void prepareSetRef(DbsDMLStatement ds) throws DbsException{
		// computeValue uses dc, so this must run first. Only connection types 0 and 1 are
		// accepted.
		dc = ds.mainDC;
		if (dc == null || (dc.type!=0 && dc.type!=1))
			throw new DbsException(20600, 1001, "Wrong sequence use.");
	}
}
