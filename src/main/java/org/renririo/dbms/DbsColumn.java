/*
 * Defines bit flags for column constraints and a Meta holder for a column's name, type, default
 * value, constraint bits and autoincrement flag.
 */
package org.renririo.dbms;

import org.renririo.DbsType;
import org.renririo.DbsVariant;

public class DbsColumn {

//---------------------------------------------------
//--------constraints
public static int C_NONE = 0x00000000;
/**
 * Each flag is a separate bit and flags combine with OR, so C_NOT_NULL|C_PRIMARY_KEY is 6.
 */
public static int C_NULL = 0x00000001;
public static int C_NOT_NULL = 0x00000002;
public static int C_PRIMARY_KEY = 0x00000004;
public static int C_UNIQUE = 0x00000008; 


//------------------------------ meta
public static class Meta
{
	public String name;
	public DbsType type;
	public DbsVariant def;
	
	public int constraints;
	public boolean autoincrement;

	public Meta()
	{
		constraints = C_NONE;
		autoincrement = false;
	}

	/**
	 * Builds the type from the type code and length, with no constraints and no autoincrement.
	 */
	public Meta(String name, int type, int length)
	{
		this.name = name;
		this.type = new DbsType(type, length);
		constraints = C_NONE;
		autoincrement = false;
	}
	
}

}
