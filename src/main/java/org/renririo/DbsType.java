/*
 * Describes a column's SQL type as one bit-flag kind code plus a length and a scale. From that
 * triple it derives the type name, the schema text, the storage and display sizes and the matching
 * java.sql.Types code. fromJava maps JDBC codes back into this form, and preceding picks the
 * result type when two operand types meet. The public static instances are shared by every caller
 * that receives them, so their fields must not be changed.
 */
package org.renririo;

import java.sql.Types;

public class DbsType{

public static final int UNKNOWN=0;

/**
 * Each concrete kind is a single bit, so the *_KIND masks can be tested with (type&MASK)!=0. For
 * example, BYTESTRING_KIND is 256|512|1024=1792 and matches CHAR, VARCHAR and BINARY. Concrete
 * methods below compare type with ==, so a mask value used as a type falls through to their
 * default branch.
 */
public static final int INTEGER=1,
                        NUMERIC=2,
                        FLOAT=4,
                        DOUBLE=8,
                        NUMBER_KIND=15,
                        
                        BOOLEAN=16,
                        
                        CHAR=256,
                        VARCHAR=512,
                        BINARY=1024,
                        CHAR_KIND=256|512,
                        VARYING_KIND=512|1024,
                        BYTESTRING_KIND=1024|512|256,
                        
                        DATE=4096,
                        TIME=8192,
                        DATETIME=16384,
                        
                        DATETIME_FIELDS=32768,
                        TIME_KIND=TIME|DATETIME,
                        DATETIME_KIND=TIME_KIND|DATE,
                        
                        INTERVAL_DAY=65536,
                        INTERVAL_SECOND=131072,
                        INTERVAL_KIND=INTERVAL_DAY|INTERVAL_SECOND;

/**
 * Types without a length argument keep length 0. The integer instances carry their width in bytes:
 * 1, 2, 4 or 8.
 */
public static DbsType doubleType=new DbsType(DOUBLE);
public static DbsType floatType=new DbsType(FLOAT);
public static DbsType tinyintType=new DbsType(INTEGER,1);
public static DbsType smallintType=new DbsType(INTEGER,2);
public static DbsType integerType=new DbsType(INTEGER,4);
public static DbsType bigintType=new DbsType(INTEGER,8);
public static DbsType booleanType=new DbsType(BOOLEAN);
public static DbsType dateType=new DbsType(DATE);
public static DbsType datetimeType=new DbsType(DATETIME);
public static DbsType timeType=new DbsType(TIME);
public static DbsType intervaldayType=new DbsType(INTERVAL_DAY);
public static DbsType intervalsecondType=new DbsType(INTERVAL_SECOND);

public int type;
public int length;
public int scale;

/**
 * Only integer lengths 1, 2, 4 and 8 get a sized name; any other integer length gives the generic
 * "int".
 */
public String typeName(){
 if( type==INTEGER ){
     if( length==1 ) return "tinyint";
     else if( length==2 ) return "smallint";
     else if( length==4 ) return "integer";
     else if( length==8 ) return "bigint";
     else return "int";
 }
 else if( type==NUMERIC ) return "numeric";
 else if( type==FLOAT ) return "float";
 else if( type==DOUBLE ) return "double";
 else if( type==BOOLEAN ) return "boolean";
 else if( type==CHAR ) return "char";
 else if( type==VARCHAR ) return "varchar";
 else if( type==BINARY ) return "binary";
 else if( type==DATE ) return "date";
 else if( type==TIME ) return "time";
 else if( type==DATETIME ) return "datetime";
 else if( type==INTERVAL_DAY ) return "interval day";
 else if( type==INTERVAL_SECOND ) return "interval second";
 
 return "unknown";
}

/**
 * Adds "(length)" for the byte-string kinds, for the odd integer widths that typeName reports as
 * plain "int", and for scale-0 numerics. Numerics with a scale get "(length,scale)". For example,
 * VARCHAR 20 gives "varchar(20)", NUMERIC 5,2 gives "numeric(5,2)" and INTEGER 4 stays "integer".
 */
public String getHrSchema(){
 String result=typeName();
 if( (type&BYTESTRING_KIND)!=0 || (type==INTEGER && ( 
     length==3 ||
     length==5 ||
     length==6 ||
     length==7) )
  || (type==NUMERIC && scale==0) ){
  result=result+"("+String.valueOf(length)+")";
 }
 else if( type==NUMERIC ){
  result=result+"("+String.valueOf(length)+","+String.valueOf(scale)+")";
 }
 return result;
}

public DbsType(){
 type=UNKNOWN;
 length=0;
 scale=0;
}

public DbsType(int type){
 this.type=type;
 length=0;
 scale=0;
}

public DbsType(int type,int length){
 this.type=type;
 this.length=length;
 scale=0;
}

public DbsType(int type,int length,int scale){
 this.type=type;
 this.length=length;
 this.scale=scale;
}

/**
 * Gives the fixed bytes a value takes in a row. VARCHAR and BINARY return the caller's colPtrSize
 * instead of their declared length. NUMERIC takes length+2 bytes, and unmatched kinds give 0.
 */
public int getConstLength(int colPtrSize){
 if( type==INTEGER ) return length;
 else if( type==NUMERIC ) return length+2;
 else if( type==FLOAT ) return 4;
 else if( type==DOUBLE ) return 8;
 else if( type==CHAR ) return length;
 else if( type==VARCHAR ) return colPtrSize;
 else if( type==BINARY ) return colPtrSize;
 else if( type==BOOLEAN ) return 1;
 
 else if( type==DATE ) return 3;
 else if( type==TIME ) return 4;
 else if( type==DATETIME ) return 7;
 else if( type==INTERVAL_DAY ) return 3;
 else if( type==INTERVAL_SECOND ) return 6;
 
 else return 0;
}

/**
 * Counts only the variable part: the array length of src.getBinary() for non-null VARCHAR or
 * BINARY values, and 0 for everything else.
 */
public int getVarLength(DbsVariant src){
 if( type==VARCHAR || type==BINARY ){
  if( src.isNull() ) return 0;
  else{
   return src.getBinary().length;
  }
 }
 return 0;
}

/**
 * Variable kinds allow length+4 bytes. Every other kind returns from getConstLength before
 * colPtrSize is used, so the -1 passed there has no effect.
 */
public long getMaxSize(){
 if( type==VARCHAR || type==BINARY ) return length+4;
 else return getConstLength(-1);
}

/**
 * CHAR is not varying: only the VARCHAR and BINARY bits are in VARYING_KIND.
 */
public boolean isVarying(){
 if( (type&VARYING_KIND)!=0 ){
  return true;
 }
 return false;
}

public int getDisplaySize(){
 if( type==INTEGER ){
  // Gives the digit count of a signed value of length bytes, using 301/1000 as log10(2), plus two.
  // For length 4: 31*301/1000=9, so the result is 11, the width of "-2147483648". For length 8 the
  // result is 20, and for length 1 it is 4 ("-128").
  return (length*8-1)*301/1000 + 2;
 }
 else if( type==NUMERIC ){
  return length+2;
 }
 else if( type==FLOAT ) return 14;
 else if( type==DOUBLE ) return 24;
 else if( (type&BYTESTRING_KIND)!=0 ){
  return length;
 }
 else if( type==BOOLEAN ){
  // Five characters, the length of "false".
  return 5;
 }
 else if( type==DATE ){
  return 10;
 }
 else if( type==TIME ){
  return 8;
 }
 else if( type==DATETIME ){
  return 19;
 }
 else if( type==INTERVAL_DAY ){
  return 8;
 }
 else if( type==INTERVAL_SECOND ){
  return 16;
 }
 
 return 0;
}

/**
 * Chooses the common type of two operands by fixed priority: datetime, date, time, interval
 * second, interval day, double, then float. After those come numeric, integer, boolean and finally
 * strings. In many branches one of the arguments is returned as is rather than copied.
 */
public static DbsType preceding(DbsType t1,DbsType t2){
 if( t1.type==DATETIME ) return t1;
 else if( t2.type==DATETIME ) return t2;
 else if( t1.type==DATE ) return t1;
 else if( t2.type==DATE ) return t2;
 else if( t1.type==TIME ) return t1;
 else if( t2.type==TIME ) return t2;
 else if( t1.type==INTERVAL_SECOND ) return t1;
 else if( t2.type==INTERVAL_SECOND ) return t2;
 else if( t1.type==INTERVAL_DAY ) return t1;
 else if( t2.type==INTERVAL_DAY ) return t2;
 else if( t1.type==DOUBLE ) return t1;
 else if( t2.type==DOUBLE ) return t2;
 else if( t1.type==FLOAT ) return t1;
 else if( t2.type==FLOAT ) return t2;
 
 // After the checks above, only NUMERIC among the concrete kinds carries bit 2 and only INTEGER
 // carries bit 1. An UNKNOWN operand (type 0) leaves typeOr equal to the other operand's kind, so
 // it is widened like a second value of that kind.
 int typeOr=t1.type | t2.type;
 if( (typeOr&NUMERIC)!=0 ){
  if( typeOr==NUMERIC ){
   int l1=t1.length-t1.scale; // 5,3 l1=2
   int l2=t2.length-t2.scale;
   // Keeps the larger integer-digit count and the larger scale. For example, (5,3) and (4,1) give
   // l1=2, l2=3 and s=3, so the result is NUMERIC(6,3).
   int s=t1.scale>t2.scale?t1.scale:t2.scale;
   if( l2>l1 ) l1=l2;
   return new DbsType(NUMERIC,l1+s,s);
  }
  else if( t1.type==NUMERIC ) return t1;
  else return t2;
 }
 else if( (typeOr&INTEGER)!=0 ){
  if( typeOr==INTEGER ){
   return new DbsType(INTEGER,t1.length>t2.length?t1.length:t2.length);
  }
  else if( t1.type==INTEGER ) return t1;
  else return t2;
 }
 else if( t1.type==BOOLEAN ) return t1;
 else if( t2.type==BOOLEAN ) return t2;
 else{
  // Any string mix ends here. The result is BINARY only when both sides are BINARY, otherwise
  // VARCHAR, with the longer length.
  int len=t1.length>t2.length?t1.length:t2.length;
  if( t1.type==BINARY && t2.type==BINARY ){
   return new DbsType(BINARY,len);
  }
  return new DbsType(VARCHAR,len);
 }
}

public int getJavaType(){
 if( type==INTEGER ){
     // Integer lengths other than 1 and 2 that are at most 4 (including 0 and 3) map to INTEGER,
     // and anything wider maps to BIGINT. The interval kinds fall to Types.OTHER.
     if( length==1 ) return Types.TINYINT;
     else if( length==2 ) return Types.SMALLINT;
     else if( length<=4 ) return Types.INTEGER;
     else return Types.BIGINT;
 }
 else if( type==NUMERIC ) return Types.NUMERIC;
 else if( type==FLOAT ) return Types.FLOAT;
 else if( type==DOUBLE ) return Types.DOUBLE;
 else if( type==BOOLEAN) return Types.BOOLEAN;
 else if( type==CHAR ) return Types.CHAR;
 else if( type==VARCHAR ) return Types.VARCHAR;
 else if( type==BINARY ) return Types.VARBINARY;
 else if( type==DATE ) return Types.DATE;
 else if( type==TIME ) return Types.TIME;
 else if( type==DATETIME ) return Types.TIMESTAMP;
 else return Types.OTHER;
}

/**
 * Returns null for unmapped JDBC types. REAL becomes double; for numeric, len is the precision.
 */
public static DbsType fromJava(int jdbcType,int len,int scale){
 DbsType t=null;
 // Fixed-size JDBC types return the shared static instances, while sized types get a new object
 // built from len and scale. LONGVARCHAR folds into VARCHAR, LONGVARBINARY into BINARY, and BIT
 // into BOOLEAN.
 if( jdbcType==Types.TINYINT ) t=tinyintType;
 else if( jdbcType==Types.SMALLINT ) t=smallintType;
 else if( jdbcType==Types.INTEGER ) t=integerType;
 else if( jdbcType==Types.BIGINT ) t=bigintType;
 else if( jdbcType==Types.FLOAT ) t=floatType;
 else if( jdbcType==Types.DOUBLE || jdbcType==Types.REAL ) t=doubleType;
 else if( jdbcType==Types.NUMERIC || jdbcType==Types.DECIMAL ) t=new DbsType(DbsType.NUMERIC,len,scale);
 else if( jdbcType==Types.CHAR ) t=new DbsType(DbsType.CHAR,len);
 else if( jdbcType==Types.VARCHAR || jdbcType==Types.LONGVARCHAR ) t=new DbsType(DbsType.VARCHAR,len);
 else if( jdbcType==Types.BINARY || jdbcType==Types.VARBINARY || jdbcType==Types.LONGVARBINARY ) t=new DbsType(DbsType.BINARY,len);
 else if( jdbcType==Types.BOOLEAN || jdbcType==Types.BIT ) t=booleanType;
 else if( jdbcType==Types.TIMESTAMP ) t=datetimeType;
 else if( jdbcType==Types.DATE ) t=dateType;
 else if( jdbcType==Types.TIME ) t=timeType;
 
 return t;
}

}
