/*
 * Supplies pseudo columns: rownum from a query, plus row pointers, allocation size and color read
 * from a local table iterator. prepareSetRef binds the expression to a query through the
 * namespace, holding it weakly, and for non-rownum ids keeps the local iterator in ti.
 * prepareCheckRef then rejects an unbound column, and computeValue reads from the bound query or
 * iterator. The identity of the bound query drives isEqual and the dependency test in is.
 */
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
	 * Holds the bound query without keeping it alive; query() returns null once the query has been
	 * collected.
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
		// Two pseudo columns match only when they hold the same reference object; an unbound
		// column never matches.
		if (weakQuery!=((FuncSysCols)ex).weakQuery || weakQuery==null)
			return false;
		return true;
	}
	public void computeValue() throws DbsException{
		if (id==IDF_ROWNUM){
			// rownum
			value.setInteger(query().rownum);
		}else if (id>=IDF_DBS_PTR_FIRST && id<=IDF_DBS_PTR_LAST){
			// ptrs = varchar(16)
			long p=0;
			if (id==IDF_DBS_ROWPTR)
				p = ti.getRowPtr().rowPtr;
			else if (id==IDF_DBS_PARENTPTR)
				p = ti.getRowPtr().parent;
			else if (id==IDF_DBS_PRIMARYPTR)
				p = ti.getRowPtr().primaryRowPtr;
			else if (id==IDF_DBS_LEFTPTR)
				p = ti.getRowPtr().left;
			else if (id==IDF_DBS_RIGHTPTR)
				p = ti.getRowPtr().right;
			// Left-pads the hex to 16 uppercase digits, e.g. p=255 gives 00000000000000FF.
			String s = "0000000000000000"+Long.toHexString(p).toUpperCase();
			// substr
			s = s.substring(s.length()-16);
			value.setString(s);
		}else if (id==IDF_DBS_ALLOCSIZE){
			// dbs_allocsize
			value.setInteger(ti.getRowPtr().allocSize);
		}else if (id==IDF_DBS_COLOR){
			// dbs_color
			value.setInteger(ti.getRowPtr().color);
		}else{
			value.setNull();
		}
	}
	public DbsType prepareType() throws DbsException{
		DbsType t;
		if (id==IDF_DBS_COLOR)
			t = DbsType.tinyintType;
		else if (id==IDF_DBS_ALLOCSIZE)
			t = DbsType.integerType;
		else if (id>=IDF_DBS_PTR_FIRST && id<=IDF_DBS_PTR_LAST)
			t = rowPtrType;
		else
			t = DbsType.bigintType;
		return t;
	}
	public void prepareSetRef(DbsNamespace ns) throws DbsException{
		// Binding happens once; later calls keep the first query.
		if (weakQuery!=null)
			return;
		if (prefix!=null){
			ns = ns.getCorrelationNs(prefix);
			// An unknown correlation prefix leaves the column unbound, which prepareCheckRef then
			// reports.
			if (ns==null)
				return;
		}
		if (id==IDF_ROWNUM){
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
			if (id==IDF_ROWNUM)
				return true;
			else
				return false;
		// table 
		}else if (type==IS_DEP_QUERY){
			// Compared by reference against the bound query.
			if (query()==param)
				return true;
			else
				return false;
		// unknown
		}else
			return false;
	}
	public String getTmpName(){
		if (id==IDF_ROWNUM)
			return "rownum";
		else if (id==IDF_DBS_ROWPTR)
			return "dbs_rowptr";
		else if (id==IDF_DBS_PARENTPTR)
			return "dbs_parentptr";
		else if (id==IDF_DBS_PRIMARYPTR)
			return "dbs_primaryptr";
		else if (id==IDF_DBS_LEFTPTR)
			return "dbs_leftptr";
		else if (id==IDF_DBS_RIGHTPTR)
			return "dbs_rightptr";
		else if (id==IDF_DBS_COLOR)
			return "dbs_color";
		else if (id==IDF_DBS_ALLOCSIZE)
			return "dbs_allocsize";
		else
			return null;
	}
	public String getQueryString(DbsQuery query) throws DbsException{
		return getTmpName();
	}
}
