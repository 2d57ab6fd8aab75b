package org.renririo.expressions;

import java.lang.ref.WeakReference;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.dbms.DbsLocalTI;
import org.renririo.dbms.DbsTableIterator;
import org.renririo.query.DbsNamespace;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsTableQuery;
import org.renririo.sql.SqlConst;

public class FuncSysCols extends ExpValueExpression implements SqlConst{
	
	/**
	 * Weak, so query() returns null once the query is no longer strongly reachable.
	 */
	WeakReference weakQuery;
	String prefix;
	DbsLocalTI ti;
	final DbsQuery query(){  return (DbsQuery)weakQuery.get();  };

	public FuncSysCols(int id, String prefix){
		super(EXP_SYSCOLS, id);
		this.prefix = prefix;
	}
	public boolean isEqual(DbsExpression ex) throws DbsException{
		if (!super.isEqual(ex))
			return false;
		// Equal only when bound to the same reference. Unbound instances are never equal.
		if (weakQuery!=((FuncSysCols)ex).weakQuery || weakQuery==null)
			return false;
		return true;
	}
	public void computeValue() throws DbsException{
		if (id==20010){
			// rownum
			value.setInteger(query().rownum);
		}else if (id>=20020 && id<=20060){
			// ptrs = varchar(16)
			long p=0;
			if (id==20020)
				p = ti.getRowPtr().rowPtr;
			else if (id==20050)
				p = ti.getRowPtr().parent;
			else if (id==20060)
				p = ti.getRowPtr().primaryRowPtr;
			else if (id==20030)
				p = ti.getRowPtr().left;
			else if (id==20040)
				p = ti.getRowPtr().right;
			// Pads with zeros and keeps the last 16 characters, so pointer 0x1A2B gives
			// "0000000000001A2B".
			String s = "0000000000000000"+Long.toHexString(p).toUpperCase();
			// substr
			s = s.substring(s.length()-16);
			value.setString(s);
		}else if (id==20080){
			// dbs_allocsize
			value.setInteger(ti.getRowPtr().allocSize);
		}else if (id==20070){
			// dbs_color
			value.setInteger(ti.getRowPtr().color);
		}else{
			value.setNull();
		}
	}
	public DbsType prepareType() throws DbsException{
		DbsType t;
		if (id==20070)
			t = DbsType.tinyintType;
		else if (id==20080)
			t = DbsType.integerType;
		else if (id>=20020 && id<=20060)
			t = rowPtrType;
		else
			t = DbsType.bigintType;
		return t;
	}
	public void prepareSetRef(DbsNamespace ns) throws DbsException{
		// Binding happens only once; later calls keep the first namespace.
		if (weakQuery!=null)
			return;
		if (prefix!=null){
			ns = ns.getCorrelationNs(prefix);
			// An unknown prefix leaves this unbound, and prepareCheckRef reports it.
			if (ns==null)
				return;
		}
		if (id==20010){
			// rownum
			weakQuery = ns.getRownumQuery().getWeakThis();
			return;
		}
		// other pseudo columns need a single table
		ns = ns.getSingleTableNs();
		if (ns==null)
			throw new DbsException(20500, 1001, "Ambigous pseudo column: "+
					(prefix==null?"":(prefix+"."))+getTmpName());
		weakQuery = ns.getRownumQuery().getWeakThis();
		// check for table type
		DbsTableIterator tableTi = ((DbsTableQuery)query()).ti;
		// Only iterator type 0 is cast to DbsLocalTI; any other type fails here, before the cast.
		if (tableTi.type!=0)
			throw new DbsException(20500, 1003, "Not local pseudo column: "+
					(prefix==null?"":(prefix+"."))+getTmpName());
		ti = (DbsLocalTI)tableTi;
	}
	public void prepareCheckRef() throws DbsException{
		if (weakQuery==null)
			throw new DbsException(20500, 1002, "Wrong pseudo column: "+
					(prefix==null?"":(prefix+"."))+getTmpName());
	}

	public boolean is(int type, Object param){
		// IS_DEP_ROWNUM is true only for rownum; IS_DEP_QUERY is true only when param is the bound query.
		if (type==IS_DEP_ROWNUM){
			if (id==20010)
				return true;
			else
				return false;
		// table 
		}else if (type==IS_DEP_QUERY){
			if (query()==param)
				return true;
			else
				return false;
		// unknown
		}else
			return false;
	}
	public String getTmpName(){
		if (id==20010)
			return "rownum";
		else if (id==20020)
			return "dbs_rowptr";
		else if (id==20050)
			return "dbs_parentptr";
		else if (id==20060)
			return "dbs_primaryptr";
		else if (id==20030)
			return "dbs_leftptr";
		else if (id==20040)
			return "dbs_rightptr";
		else if (id==20070)
			return "dbs_color";
		else if (id==20080)
			return "dbs_allocsize";
		else
			return null;
	}
	public String getQueryString(DbsQuery query) throws DbsException{
		return getTmpName();
	}
}
