/*
 * Holds one database value of a declared DbsType and converts it on demand into other Java forms.
 * The bitmask set records which forms are valid. Zero means SQL null, and a setter replaces set
 * with the type code. Each getter returns its cached field when its bit is on; otherwise it
 * converts from the primary field, stores the result and ORs its bit in. Dates, times and
 * datetimes are milliseconds from 0001-01-01 00:00 UTC, parsed and formatted by calendar
 * arithmetic and the default time zone. Static helpers concatenate, compare and negate variants
 * through these getters and setters.
 */
package org.renririo;

import java.math.BigDecimal;
import java.util.TimeZone;

public class DbsVariant {
	/**
	 * Declared column type: its type code selects the branch in every getter and setter, and its
	 * length and scale bound what setters accept.
	 */
	public DbsType type;//TODO: private
	/**
	 * Bits of valid forms, using the type-code values: 1 integer, 2 numeric, 4 float, 8 double,
	 * 0x10 boolean, 0x300 string, 0x400 bytes, 0x7000 time values, 0x30000 intervals, plus 0x8000
	 * for timeFieldsValue; 0 is null.
	 */
	int set;
	byte[] byteValue;// binary & char
	String stringValue;// string & num & [var]char
	long intValue;// bigint
	BigDecimal numValue;
	float floatValue;
	double doubleValue;
	boolean boolValue;
	long timeValue; // by msecond
	long intervalValue; // by msecond
	/**
	 * Valid only while set carries 0x8000; any setter that assigns set drops that bit.
	 */
	DateTimeFields timeFieldsValue; //it's useful when we format datetime string
	
	/**
	 * Its constructor fills the two month tables; the single instance si, made at class load, does
	 * this before any conversion runs.
	 */
	public static class StaticInit	{//TODO: encapsulation
		public StaticInit() { 
			// Days before each month of a common year, indexed by zero-based month: March, index
			// 2, starts 59 days in.
			FIRST_DAYS = new int[] {0,31,59,90,120,151,181,212,243,273,304,334};
			// The same for a leap year, one day more from March on.
			LEAP_FIRST_DAYS = new int[] {0,31,60,91,121,152,182,213,244,274,305,335};
		}
	}
	/**
	 * Static fields initialise in textual order, and the month tables declared below have no
	 * initialiser of their own, so they keep the arrays set here; giving them one would replace
	 * these.
	 */
	public static StaticInit si = new StaticInit();
	
	public static int SECOND_FACTOR = 1000;
	private static int MINUTE_FACTOR = 60 * SECOND_FACTOR;
	private static int HOUR_FACTOR = 60 * MINUTE_FACTOR;
	/**
	 * 86,400,000; the product is formed in int, which it fits, then widened to long.
	 */
	public static long DAY_FACTOR = 24 * HOUR_FACTOR;
	
	/**
	 * Days in a four-year block with one leap day, a century with 24 and a 400-year cycle with 97;
	 * datetimeToFields divides day counts by these.
	 */
	private static long YN4 = 1461L;
	private static long YN100 = 36524L;
	private static long YN400 = 146097L;
	private static int[] FIRST_DAYS;
	private static int[] LEAP_FIRST_DAYS;
	
	/**
	 * Times are milliseconds with 0001-01-01 00:00 as zero. This is the last millisecond before
	 * day 3652059.
	 */
	private static long MAX_DATETIME = 3652059L * DAY_FACTOR - 1L;
	/**
	 * 719,162 days times 86,400,000, the span from 0001-01-01 to the Unix epoch; subtracting it
	 * gives the instant TimeZone.getOffset expects. MAX_DATETIME's 3,652,059 days is 9999 × 365 +
	 * 2424 leap days, the end of year 9999.
	 */
	public static long FIRST_MILLISECOND_OF_1970 = 62135596800000L;
	
	/**
	 * Calendar fields filled by datetimeToFields; tz holds the minutes that were added to reach
	 * them, 0 when they are UTC.
	 */
	public static class DateTimeFields {
		public int year;
		public int month;
		public int day = 1;
		public int hour;
		public int minute;
		public int second;
		public int millisecond;
		public int tz;
		public DateTimeFields() {
			year = 1;
			month = 1;//* cannot be 0
			day = 1;
			hour = 0;
			minute = 0;
			second = 0;
			millisecond = 0;
			tz = 0;
		}
	}
	
	/**
	 * A new variant is null whatever its type; the string, byte, numeric and field references
	 * start null.
	 */
	public DbsVariant(DbsType t) { 
		type = t;
		set = 0;
		intValue = 0L;
		floatValue = 0.0f;
		doubleValue = 0.0;  
		boolValue = false;
		timeValue = 0L;
		intervalValue = 0L;
	}
	
	public final boolean isNull() { return (set == 0); }
	public final void setNull() { set = 0;}
	
	public void copyFrom(DbsVariant v) {
		//TODO: check type ?
		type = v.type;
		// timeFieldsValue is not copied, so the 0x8000 bit is cleared to stop this object's old
		// fields being taken as valid for v's time.
		set = v.set & ~0x8000;	
		byteValue = v.byteValue;
		stringValue = v.stringValue;
		intValue = v.intValue;
		numValue = v.numValue;
		floatValue = v.floatValue;
		doubleValue = v.doubleValue;  
		boolValue = v.boolValue;
		timeValue = v.timeValue;
		intervalValue = v.intervalValue;
	}
	
	public void setValue(DbsVariant v) throws DbsException {
		// Converts v into this variant's own type through v's getter for that type and this
		// object's checked setter, so this type's length, scale and range checks apply; an unknown
		// type code ends as null.
		if(v.isNull()) setNull();
		else if(type.type == 1) setInteger(v.getInteger());
		else if(type.type == 2) setNumeric(v.getNumeric());
		else if(type.type == 4) setFloat(v.getFloat());
		else if(type.type == 8) setDouble(v.getDouble());
		else if ((type.type & 0x300) != 0) setCharString(v.getString());
		else if(type.type == 1024) setBinary(v.getBinary());
		else if(type.type == 16) setBoolean(v.getBoolean());
		else if(type.type == 16384) setDateTime(v.getDateTime());
		else if(type.type == 4096) setDate(v.getDate());
		else if(type.type == 8192) setTime(v.getTime());
		else if(type.type == 65536) setInterval(v.getInterval(false));
		else if(type.type == 131072) setInterval(v.getInterval(true));
		else setNull();// ** Type error
	}
	
	public void setString(String s) throws DbsException{
		// Parses text into the primary field for this type. Unparsable numbers become zero instead
		// of raising an error. Datetime text is read in the local zone unless it carries an
		// offset; date and time text are read as UTC.
		if(s == null) { setNull(); return; }
		else if(type.type == 1) {
			try {
				intValue = Long.parseLong(s);
			}
			catch(NumberFormatException e) {
				intValue = 0;
			}
		}
		else if(type.type == 2) {
			try {
				numValue = new BigDecimal(s);
			}
			catch(NumberFormatException e) {
				numValue = new BigDecimal(0.0);
			}
		}
		else if(type.type == 4) {
			try {
				setFloat(Float.parseFloat(s));
			}
			catch(NumberFormatException e) {
				floatValue = 0.0f;
			}
		}
		else if(type.type == 8) {
			try {
				setDouble(Double.parseDouble(s));
			}
			catch(NumberFormatException e) {
				doubleValue = 0.0;
			}
		}
		else if ((type.type & 0x300) != 0) stringValue = s;
		else if(type.type == 1024) {
			// Each character keeps only its low eight bits, so the byte count equals the character
			// count.
			int len = s.length();
			byteValue = new byte[len];
			s.getBytes(0, len, byteValue, 0);
		}
		else if(type.type == 16384) timeValue = parseDateTime(s, true);
		else if(type.type == 4096) timeValue = parseDateTime(s, false);
		else if(type.type == 8192) timeValue = parseDateTime(s, false);
		else { setNull(); return; }// ** Type error
		// Assigning rather than ORing drops every cached conversion, the field cache included.
		set = type.type;
	}
	
	/**
	 * Converted text is cached under 0x200. Intervals print as whole seconds or days: 90,500 ms of
	 * interval-second gives "90". Date and time print UTC fields, datetime local-zone ones.
	 */
	public String getString() {//** [var]char need to add space if needed
		if(isNull()) return null;
		if((set & 0x300) != 0) return stringValue;
		else
		{
			if(type.type == 1) stringValue = String.valueOf(intValue);
			else if(type.type == 2) stringValue = numValue.toString();
			else if(type.type == 4) stringValue = String.valueOf(floatValue);
			else if(type.type == 8) stringValue = String.valueOf(doubleValue);
			else if(type.type == 1024) stringValue = new String(byteValue);// ** need trim ?
			else if(type.type == 16) stringValue = boolValue ? "true" : "false";
			else if(type.type == 4096) stringValue = formatDate();
			else if(type.type == 8192) stringValue = formatTime();
			else if(type.type == 16384) stringValue = formatDateTime();
			else if(type.type == 131072) stringValue = String.valueOf(intervalValue/SECOND_FACTOR);
			else if(type.type == 65536) stringValue = String.valueOf(intervalValue/DAY_FACTOR);		
			set |= 0x200;
			return stringValue;
		}
	}
	
	/**
	 * Builds an SQL string literal by doubling single quotes, so it's becomes 'it''s'; getString
	 * has already filled stringValue when the append reads it.
	 */
	private String getQuotedString() {// ** [var]char need to add space if needed	
		if(getString() == null) return null;
		else return new StringBuffer("'").append(Str.replace(stringValue, "'", "''")).append("'").toString();
	}
	
	public String getQueryString() {
		// Char, varchar and binary (0x700) become quoted literals. Datetime becomes quoted UTC
		// text ending +00:00, so the statement does not depend on the local zone. Date and time
		// become quoted UTC text, and other types bare text.
		if ((type.type & 0x700) != 0) return getQuotedString();
		else if(type.type == 16384) return new StringBuffer("'").append(formatDateTimeGMT()).append("'").toString();
		else if(type.type == 4096 || type.type == 8192) return new StringBuffer("'").append(getString()).append("'").toString();
		else return getString();
	}

	
	public void setInteger(long value) throws DbsException {
		// Only an integer-typed variant accepts this; set becomes 1, dropping cached conversions.
		if(type.type == 1) { set = 1; intValue = value;}//** big integer overflow ?
		else throw new DbsException(8000, 1007, "Data processing error.");
	}
	
	public long getInteger() throws DbsException{// ** if failed ?
		// Null gives 0. Text that does not parse gives 0. Numeric, float and double drop the
		// fraction toward zero, so -2.7 gives -2; intervals give whole days or seconds. Time types
		// and binary throw 1018.
		if(isNull()) return 0;
		if((set & 1) != 0) return intValue;
		else{
			intValue = 0;
			if((type.type & 0x300) != 0) {
				try {
					intValue = Long.parseLong(getString());
				}
				catch(NumberFormatException e){}
			}
			else if(type.type == 2) intValue = numValue.longValue();//** this is a real convertion, take care
			else if(type.type == 4) intValue = (long)floatValue;
			else if(type.type == 8) intValue = (long)doubleValue;
			else if(type.type == 16) intValue = boolValue ? 1 : 0;
			else if(type.type == 65536) intValue = intervalValue/DAY_FACTOR;
			else if(type.type == 131072) intValue = intervalValue/SECOND_FACTOR;
			else throw new DbsException(8000, 1018, "Can not convert " + type.getHrSchema() + " to integer");
			
			set |= 1;
			return intValue;
		}
	}
	
	public void setNumeric(BigDecimal value) throws DbsException {
		// Truncates to the declared scale, then counts digits as text length less the point and
		// sign. For length 5, scale 2: -123.456 becomes -123.45, 7 - 2 = 5, which fits; 1234.5
		// becomes 1234.50, six digits, and throws 1026.
		if(type.type == 2) {
			if(value == null) { setNull(); return;}
			BigDecimal v = value.setScale(type.scale, BigDecimal.ROUND_DOWN);// ** need check
			String sv = v.toString();// ** xxxx.00000
			int l = sv.length();
			if(type.scale > 0) l--;
			if(v.signum() < 0) l--;
			if(l <= type.length) {
				stringValue = sv;
				// The text is kept too, so getString and getNumericBits use it without converting.
				set = type.type | 0x200; // as well as string
				numValue = v;
			}
			else throw new DbsException(8000, 1026, "Can not assing numeric(" + String.valueOf(l) + "," + String.valueOf(type.scale) + ") to " + type.getHrSchema());
		}
		else throw new DbsException(8000, 1008, "Data processing error.");
	}	
	
	public BigDecimal getNumeric() throws DbsException{		
		// Float and double go through BigDecimal(double), which keeps the exact binary value, so
		// 0.1f gives a long expansion, not 0.1. Unparsable text gives zero and intervals give
		// whole days or seconds; other types throw 1019.
		if(isNull()) return null;
		if((set & 2) != 0) return numValue;
		else{
			if(type.type == 4) numValue = new BigDecimal(floatValue);
			else if(type.type == 8) numValue = new BigDecimal(doubleValue);
			else if(type.type == 1) numValue = BigDecimal.valueOf(intValue);
			else if ((type.type & 0x300) != 0) {
				try {
					numValue = new BigDecimal(getString());
				}
				catch(NumberFormatException e) {
					numValue = new BigDecimal(0.0);
				}
			}
			else if(type.type == 16) numValue = new BigDecimal((double)(boolValue ? 1 : 0));
			else if(type.type == 65536) numValue = BigDecimal.valueOf(intervalValue/DAY_FACTOR);
			else if(type.type == 131072) numValue = BigDecimal.valueOf(intervalValue/SECOND_FACTOR);
			else throw new DbsException(8000, 1019, "Can not convert " + type.getHrSchema() + " to numeric");
			
			set |= 2;
			return numValue;
		}
	}
	
	public void setNumericBits(byte[] n) throws DbsException {
		// Reads the space-padded text that getNumericBits writes, decoded with the platform
		// default charset and trimmed, then setNumeric applies scale and length.
		String sn = new String(n);
		setNumeric(new BigDecimal(sn.trim()));
	}
	
	public byte[] getNumericBits() throws DbsException {
		//* Dis scale, so the output may be #.###
		if(type.type != 2) throw new DbsException(8000, 1015, "Data type error.");
		int textlen = getString().length();
		int buflen = type.length + 2;
		byte[] buf = new byte[buflen];
		stringValue.getBytes(0, textlen, buf, buflen-textlen);
		DArrayFuns.fill(buf, (byte)' ', 0, buflen-textlen);
		return buf;
	}
	
	public void setFloat(float f) throws DbsException {
		// NaN and infinities are stored as 0 but still count as a set value, not null.
		if(type.type == 4) {set = 4; floatValue = f;
		if(Float.isNaN(floatValue) || Float.isInfinite(floatValue)) floatValue = 0;
		}
		else throw new DbsException(8000, 1010, "Data processing error.");
	}
	
	public float getFloat() throws DbsException {
		// Numeric is read as a double then narrowed. Interval division runs in long before
		// widening, so 1.5 days gives 1.0.
		if(isNull()) return 0.0f;
		if((set & 4) != 0) return floatValue;
		else {
			if(type.type == 8) floatValue = (float)doubleValue;
			else if(type.type == 2) floatValue = (float)getDouble();// ** need get string then parse ?
			else if(type.type == 1) floatValue = (float)intValue;
			else if ((type.type & 0x300) != 0) try{ floatValue = Float.parseFloat(getString());} catch(NumberFormatException e) { floatValue = 0.0f; }
			else if(type.type == 16) floatValue = boolValue ? 1 : 0;
			else if(type.type == 65536) floatValue = intervalValue/DAY_FACTOR;
			else if(type.type == 131072) floatValue = intervalValue/SECOND_FACTOR;
			else throw new DbsException(8000, 1020, "Can not convert " + type.getHrSchema() + " to float");
			// A double such as 1e39 narrows to infinity and is stored as 0 here.
			if(Float.isNaN(floatValue) || Float.isInfinite(floatValue)) floatValue = 0.0f;
			
			set |= 4;
			return floatValue;
		}
	}
	
	public void setFloatBits(int f) throws DbsException {
		// Rebuilds a float from its IEEE 754 bit pattern; setFloat turns NaN patterns into 0.
		setFloat(Float.intBitsToFloat(f));
	}
	
	public int getFloatBits() throws DbsException {
		if(type.type != 4) throw new DbsException(8000, 1027, "Data type error.");
		// Reads floatValue as it is, with no conversion from other forms.
		return Float.floatToIntBits(floatValue);
	}
	
	public void setDouble(double d) throws DbsException {
		// NaN and infinities are stored as 0 and the value counts as set.
		if(type.type == 8) {set = 8; doubleValue = d;
		if(Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) doubleValue = 0;
		}
		else throw new DbsException(8000, 1011, "Data processing error.");
	}
	
	public double getDouble() throws DbsException{
		// Long-to-double conversions follow the float rules: intervals divide in long first, and
		// NaN or infinite results become 0.
		if(isNull()) return 0.0;
		if((set & 8) != 0) return doubleValue;
		else {
			if(type.type == 4) doubleValue = floatValue;
			else if(type.type == 1) doubleValue = (double)intValue;
			else if(type.type == 2) doubleValue = numValue.doubleValue();
			else if ((type.type & 0x300) != 0) try{ doubleValue = Double.parseDouble(getString());} catch(NumberFormatException e) { doubleValue = 0.0; }
			else if(type.type == 16) doubleValue = boolValue ? 1.0 : 0.0;
			else if(type.type == 65536) doubleValue = intervalValue/DAY_FACTOR;
			else if(type.type == 131072) doubleValue = intervalValue/SECOND_FACTOR;
			else throw new DbsException(8000, 1021, "Can not convert " + type.getHrSchema() + " to double");
			if(Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) doubleValue = 0.0;
			
			set |= 8;
			return doubleValue;
		}
	}
	
	public void setDoubleBits(long d) throws DbsException {
		// Rebuilds a double from its IEEE 754 bit pattern.
		setDouble(Double.longBitsToDouble(d));
	}
	
	public long getDoubleBits() throws DbsException {
		if (type.type != 8) throw new DbsException(8000, 1028, "Data type error.");
		return Double.doubleToLongBits(doubleValue);
	}

	public void setCharString(String s) throws DbsException{// * check length
		// Accepts char or varchar only; the limit counts characters, so 6 characters into a
		// length-5 type throws 1034. Text is stored unpadded.
		if ((type.type & 0x300) == 0) throw new DbsException(8000, 1016, "Data processing error.");
		if(s == null) setNull();
		else if(s.length() > type.length) throw new DbsException(8000, 1034, "Can not assign char(" + String.valueOf(s.length()) + ") to " + type.getHrSchema());
		else {
			set = type.type;
			stringValue = s;//* may be varchar, don't trim
		}
	}
	
	public void setCharBits(byte[] b) throws DbsException{
		// Decodes with the platform default charset before the length check.
		setCharString(new String(b));
	}
	
	public byte[] getCharBits() throws DbsException {//* for char, will space-fill
		// The 0x400 bit means byteValue already holds the padded or converted bytes.
		if ((set & 0x400) != 0) return byteValue;
		if (type.type == 256) {
			// Char values are space-filled to the declared length. Other types take the bytes of
			// getString. A longer value, which setString lets in, is refused as setCharString does.
			int len = stringValue.length();
			if(len > type.length) throw new DbsException(8000, 1034, "Can not assign char(" + String.valueOf(len) + ") to " + type.getHrSchema());
			// With length 5, "ab" becomes a, b and three spaces.
			byteValue = new byte[type.length];
			stringValue.getBytes(0, len, byteValue, 0);
			DArrayFuns.fill(byteValue, (byte)' ', len, type.length-len);
		}
		else getBinary();
		set |= 0x400;
		return byteValue;
	}
	
	public void setBinary(byte[] value) throws DbsException{//* binary don't trim, but check
		// Bytes are neither trimmed nor padded, and the array is kept as given, so later writes by
		// the caller change this value; over the declared length throws 1035.
		if(type.type == 1024){
			if(value == null) setNull();
			else if(value.length > type.length) throw new DbsException(8000, 1035, "Can not assign binary(" + String.valueOf(value.length) + ") to " + type.getHrSchema());
			else {
				set = type.type; 
				byteValue = value;
			}
		}
		else throw new DbsException(8000, 1017, "Data processing error.");
	}
	
	public byte[] getBinary() {//* this is a little strange, but must
		// Non-binary types yield the bytes of getString's text, one per character from its low
		// eight bits; a binary value already has 0x400 in set and returns its array.
		if(isNull()) return null;
		if((set & 0x400) != 0) return byteValue;
		else {
			int len = getString().length();// ** length may be changed according to src encoding; for ** to ** charset, it's OK
			byteValue = new byte[len];
			stringValue.getBytes(0, len, byteValue, 0);

			set |= 0x400;
			return byteValue;
		}
	}
	
	public void setBoolean(boolean value) throws DbsException{
		// Only a boolean-typed variant accepts this; set becomes 0x10.
		if(type.type == 16) {set = 16; boolValue = value;}
		else throw new DbsException(8000, 1012, "Data processing error.");
	}
	
	public boolean getBoolean() throws DbsException{
		// Numbers are true when their integer part is non-zero, so 0.5 gives false. Text is true
		// for "true" or "yes" in any case, or text parsing as a non-zero integer; "no" gives
		// false. Other types throw 1022.
		if(isNull()) return false;
		if((set & 0x10) != 0) return boolValue;
		else {
			if ((type.type & 0xf) != 0) boolValue = (getInteger() != 0);
			else if ((type.type & 0x300) != 0) {
				// Fills stringValue before the comparisons read the field directly.
				getString();
				boolValue = (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("yes") || getInteger() != 0);
			}
			else throw new DbsException(8000, 1022, "Can not convert " + type.getHrSchema() + " to boolean");

			set |= 0x10;
			return boolValue;
		}
	}
	
	public void setBooleanBits(byte b) {
		// ** no need check length?
		set = type.type;
		boolValue = b != 0;
	}
	
	public byte getBooleanBits() throws DbsException {
		if (type.type != 16) throw new DbsException(8000, 1029, "Data type error.");
		return boolValue ? 1 : (byte)0;
	}

	//yyyy-mm-dd hh:mm:ss.fff-xx:xx
	//        yyyy; 1 ~ 9999
	//        mm; 1 ~ 12
	//        dd; 1 ~ 31
	//        hh; 0 ~ 23
	//        mm; 0 ~ 59
	public void setDate(long value) throws DbsException {
		if(type.type == 4096) {
			// Division then multiplication drops the time of day: 1.5 days, 129,600,000 ms,
			// becomes 86,400,000. Below zero or past MAX_DATETIME throws 1038.
			value = value/DAY_FACTOR * DAY_FACTOR;// make clear
			if(value < 0 || value > MAX_DATETIME) throw new DbsException(8000, 1038, "Can not assign bigint to " + type.getHrSchema());// * overflow
			set = type.type;
			timeValue = value;
		}
		else throw new DbsException(8000, 1037, "Data processing error.");
	}
	
	public long getDate() throws DbsException {
		// Date type returns as stored; time and datetime are cut to the start of their UTC day;
		// text is parsed without the local zone; other types throw 1023.
		if(isNull()) return 0;
		if(type.type == 4096) return timeValue;
		if((type.type & 0x7000) != 0)
			return timeValue/DAY_FACTOR*DAY_FACTOR;
		else if ((type.type & 0x300) != 0) {
			return parseDateTime(getString(), false);
		}
		throw new DbsException(8000, 1023, "Can not convert " + type.getHrSchema() + " to datetime");
	}
	
	public void setDateBits(int dt) {
		// dt counts days from 0001-01-01; the multiplication is done in long, so the int does not
		// overflow; no type or range check.
		timeValue = dt * DAY_FACTOR;
		set = type.type;
	}

	public int getDateBits() throws DbsException{
		if(type.type != 4096) throw new DbsException(8000, 1030, "Data type error.");
		// Whole days, the time of day dropped.
		return (int)(timeValue / DAY_FACTOR);
	}
	
	public void setTime(long value) throws DbsException {
		if(type.type == 8192) {
			// Keeps only the time of day, wrapping negatives: -1000 becomes 86,399,000, one second
			// before midnight.
			value %= DAY_FACTOR;
			if(value < 0) value += DAY_FACTOR;
			if(value < 0 || value > MAX_DATETIME) throw new DbsException(8000, 1040, "Can not assign bigint to " + type.getHrSchema());// * overflow
			set = type.type;
			timeValue = value;
		}
		else throw new DbsException(8000, 1039, "Data processing error.");
	}
	
	public long getTime() throws DbsException {
		if(isNull()) return 0;
		if(type.type == 8192) return timeValue;
		if((type.type & 0x7000) != 0)
			return timeValue % DAY_FACTOR;
		else if ((type.type & 0x300) != 0) {
			// Text without a date part parses onto day zero, so "10:30:00" gives 37,800,000.
			return parseDateTime(getString(), false) % DAY_FACTOR;
		}
		throw new DbsException(8000, 1023, "Can not convert " + type.getHrSchema() + " to datetime");
	}
	
	public void setTimeBits(int dt) {
		// Milliseconds of the day, stored unchecked.
		timeValue = dt;
		set = type.type;
	}

	public int getTimeBits() throws DbsException{
		if(type.type != 8192) throw new DbsException(8000, 1031, "Data type error.");
		return (int)(timeValue % DAY_FACTOR);
	}
	
	public void setDateTime(long value) throws DbsException {
		// Any of the date, time and datetime types takes the value whole, without cutting it to a
		// day or time of day; outside 0..MAX_DATETIME throws 1036.
		if((type.type & 0x7000) != 0) {
			if(value <0 || value > MAX_DATETIME) throw new DbsException(8000, 1036, "Can not assign bigint to " + type.getHrSchema());// ** overflow
			set = type.type;
			timeValue = value;
		}
		else throw new DbsException(8000, 1013, "Data processing error.");
	}
	
	public long getDateTime() throws DbsException {
		if(isNull()) return 0;
		// Any time bit in set means timeValue holds the value.
		if((set & 0x7000) != 0) return timeValue;
		else {
			if((type.type & 0x300) != 0) {
				// Text is read in the local zone unless it carries an offset, and 0x4000 caches
				// the parse for the next call.
				timeValue = parseDateTime(getString(), true);
				set |= 0x4000;
				return timeValue;
			}
			throw new DbsException(8000, 1023, "Can not convert " + type.getHrSchema() + " to datetime");
		}
	}
	
	public DateTimeFields getDateTimeFields() throws DbsException {
		if(isNull()) return null;
		// Fields are built once and cached under 0x8000; only the datetime type is shifted into
		// the local zone, so date and time types give UTC fields.
		if((set & 0x8000) != 0) return timeFieldsValue;
		else {
			getDateTime();// parse from string if needed
			datetimeToFields(type.type == 16384);
			return timeFieldsValue;
		}
	}
	
	public void setDateTimeBits(long dt) {
		// Stores raw milliseconds with no type or range check.
		timeValue = dt;
		set = type.type;// ** is the same bits ??
	}
	
	private long parseDateTime(String s, boolean parseLocal) throws DbsException {
		//** extra white space is not allowed
		int y;
		int m;
		int d;
		
		int h;
		int min;
		int sec;
		int ms;
		
		int tzo = 0;
		boolean tzset = false;
		
		try {
			int i = s.indexOf('-');
			int k = s.indexOf(':');
			// A '-' that follows a ':' belongs to an offset, so only a '-' before any ':' starts a
			// date.
			if(i != -1 && (k == -1 || k > i)) {
				y = Integer.parseInt(s.substring(0,i));
				int j = i + 1;
				i = s.indexOf('-', j);
				if(i == -1) throw new DbsException(8000, 1001, "DateTime format error.");
				m = Integer.parseInt(s.substring(j, i));
				j = i + 1;
				i = s.indexOf(' ', j);
				// A date with no following space has no time part; emptying s makes the time
				// search find no ':'.
				if(i == -1) {
					d = Integer.parseInt(s.substring(j));
					s = "";
				}
				else {
					d = Integer.parseInt(s.substring(j, i));				
					s = s.substring(i + 1);
				}
			}
			else {
				y = 1;
				m = 1;
				d = 1;
			}
					
			i = s.indexOf(':');
			if(i != -1) {
				h = Integer.parseInt(s.substring(0, i));
				int j = i + 1;
				i = s.indexOf(':', j);
				if(i == -1) throw new DbsException(8000, 1002, "DateTime format error.");
				min = Integer.parseInt(s.substring(j,i));
				j = i + 1;
				
				// The seconds field ends at a space, at the offset sign or at the end of the text.
				i = s.indexOf(' ', j);
				k = s.indexOf('-', j);
				if(k == -1) k = s.indexOf('+');
				if(i == -1) i = k;
				if(i == -1) i = s.length();
				// Moving the point three places gives total milliseconds, truncated: "05.1234"
				// gives 5123, so sec 5 and ms 123.
				ms = new BigDecimal(s.substring(j,i)).movePointRight(3).intValue();
				sec = ms / 1000;
				ms = ms % 1000;
				
				if(k != -1) {
					int tzs = s.charAt(k) == '+' ? 1 : -1;
					j = k + 1;
					i = s.indexOf(':', j);
					if(i == -1) throw new DbsException(8000, 1041, "DateTime format error.");
					int tzh = Integer.parseInt(s.substring(j, i));
					
					tzo = Integer.parseInt(s.substring(i+1));
					// +05:30 gives 5 × 3,600,000 + 30 × 60,000 = 19,800,000; the sign covers both
					// parts.
					tzo = tzs * (tzo * MINUTE_FACTOR + tzh * HOUR_FACTOR);
					tzset = true;
				}
			}
			else {
				h = 0;
				min = 0;
				sec = 0;
				ms = 0;
			}
		}
		catch(NumberFormatException e) {
			// Only NumberFormatException maps to 1003; DbsExceptions thrown above pass through
			// with their own codes.
			throw new DbsException(8000, 1003, "DateTime format error.");
		}
		
		// Day is checked against 31 alone, not the month's length, and seconds up to 61 pass;
		// out-of-range fields throw 1005.
		if(	   y < 1 || y > 9999
			|| m < 1 || m > 12
			|| d < 1 || d > 31
			|| h < 0 || h > 23
			|| min < 0 || min > 59
			|| sec < 0 || sec > 61
			|| ms < 0 || ms > 999)
		throw new DbsException(8000, 1005, "DateTime format error.");
		
		//** timezone.. system or +-hh:mm		
		return constructDateTime(y, m, d, h, min, sec, ms, tzo, parseLocal & !tzset);
	}
	
	/**
	 * Counts days before the year from completed years and their leap days, adds days before the
	 * month and the day, and scales to milliseconds. For 1970: 1969 × 365 + 492 - 19 + 4 = 719,162
	 * days, matching FIRST_MILLISECOND_OF_1970. Local 10:00 at +02:00 is stored as 08:00.
	 */
	private long constructDateTime(int y, int m, int d, int h, int min, int sec, int ms, long tzo, boolean useLocalTz) {
		boolean leap = false;
		if(y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) leap = true;
		
		y--;
		long t = y*365 + y/4 - y/100 + y/400;
		
		m--;
		t += FIRST_DAYS[m];
		// The leap day counts only from March, zero-based month 2, onward.
		if(m >= 2 && leap) t++;
		
		d--;
		t += d;
		t = t * 24 + h;
		t = t * 60 + min;
		t = t * 60 + sec;
		t = t * 1000 + ms;
		
		if(useLocalTz) {
			// The computed wall-clock time itself is passed as the instant to look up the local
			// offset.
			TimeZone tz = TimeZone.getDefault();
			tzo = tz.getOffset(t - FIRST_MILLISECOND_OF_1970);//* offset looked up by milliseconds since 1970
		}
		t -= tzo;
		return t;			
	}
	
	/**
	 * Splits the day count into 400-year, 100-year, four-year and single-year steps to get the
	 * year, then splits the day of year into month and day.
	 */
	private void datetimeToFields(boolean useLocalTZ) {
		if(timeFieldsValue == null) timeFieldsValue = new DateTimeFields();
		
		long tv = timeValue;
		timeFieldsValue.tz = 0;
		if(useLocalTZ) {
			TimeZone tz = TimeZone.getDefault();
			// The offset, in milliseconds, is added to reach wall time and then kept in minutes.
			timeFieldsValue.tz = tz.getOffset(tv - FIRST_MILLISECOND_OF_1970);
			tv += timeFieldsValue.tz;
			timeFieldsValue.tz /= MINUTE_FACTOR;
		}
		
		long date = tv / DAY_FACTOR;
		int n400, n100, n4, n1, y;
		n400 = (int)(date / YN400);
		date = date % YN400;
		n100 = (int)(date / YN100);
		date = date % YN100;
		n4 = (int)(date / YN4);
		date = date % YN4;
		n1 = (int)(date / 365);
		date = date % 365;
		
		y = 400 * n400 + 100 * n100 + 4 * n4 + n1;
		// A quotient of 4 occurs only on the last day of a 400-year cycle or a four-year block,
		// the final day of a leap year; y then already names that year and date becomes its last
		// index. Otherwise y counted completed years and needs one more.
		if (n100 == 4 || n1 == 4) {
			date = 365;
		}
		else {
			y++;
		}
		
		int c, m, d;
		boolean leap = (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0));
		c = leap ? (date < 60 ? 0 : 1) : (date < 59 ? 0 : 2);
		// Adding c makes later months act as if February had 30 days: common-year day index 59 has
		// c = 2, (12 × 61 + 6) / 367 = 2, March, and day 59 + 1 - 59 = 1.
		m = (int)(12*(date + c) + 6)/367;
		d = (int)date + 1 - (leap ? LEAP_FIRST_DAYS[m] : FIRST_DAYS[m]);
		m++;
		
		timeFieldsValue.year = y;
		timeFieldsValue.month = m;
		timeFieldsValue.day = d;
		
		int h, min, s, ms;
		// Milliseconds of the day, split into hour, minute, second and millisecond.
		int time = (int)(tv % DAY_FACTOR);
		h = time / HOUR_FACTOR;
		time = time % HOUR_FACTOR;
		min = time / MINUTE_FACTOR;
		time = time % MINUTE_FACTOR;
		s = time / SECOND_FACTOR;
		ms = time % SECOND_FACTOR;
		
		timeFieldsValue.hour = h;
		timeFieldsValue.minute = min;
		timeFieldsValue.second = s;
		timeFieldsValue.millisecond = ms;
		
		// Marks the fields valid until a setter reassigns set.
		set |= 0x8000;
	}
	
	/**
	 * Pads year to four digits and month and day to two: year 5, month 3, day 7 give "0005-03-07".
	 */
	private String formatDateString() {
		int y = timeFieldsValue.year;
		int m = timeFieldsValue.month;
		int d = timeFieldsValue.day;
		String r;
		
		r = y >= 1000 ? "" : (y >= 100 ? "0" : (y >= 10 ? "00" : "000"));
		r = new StringBuffer(r).append(String.valueOf(y)).append("-").toString();
		if(m<10) r = new StringBuffer(r).append("0").toString();
		r = new StringBuffer(r).append(String.valueOf(m)).append("-").toString();
		if(d<10) r = new StringBuffer(r).append("0").toString();
		r = new StringBuffer(r).append(String.valueOf(d)).toString();
		
		return r;
	}
	/**
	 * Two-digit hh:mm:ss; milliseconds are not printed.
	 */
	private String formatTimeString() {
		int h = timeFieldsValue.hour;
		int m = timeFieldsValue.minute;
		int s = timeFieldsValue.second;
		String r = "";
		
		if(h<10) r = new StringBuffer(r).append("0").toString();
		r = new StringBuffer(r).append(String.valueOf(h)).append(":").toString();
		if(m<10) r = new StringBuffer(r).append("0").toString();
		r = new StringBuffer(r).append(String.valueOf(m)).append(":").toString();
		if(s<10) r = new StringBuffer(r).append("0").toString();
		r = new StringBuffer(r).append(String.valueOf(s)).toString();
		
		return r;
	}
	private String formatDateTime() {
		// Cached fields are reused whatever zone built them; only otherwise are local-zone fields
		// made.
		if((set & 0x8000) == 0) datetimeToFields(true);
		return new StringBuffer(formatDateString()).append(" ").append(formatTimeString()).toString();// use local TZ
	}
	
	/**
	 * Builds UTC fields for the literal and then restores the old fields object and set, so cached
	 * local-zone fields survive this call.
	 */
	private String formatDateTimeGMT() {
		DateTimeFields localFields = timeFieldsValue;
		int localSet = set;
		// Null makes datetimeToFields allocate a new object instead of overwriting the saved one.
		timeFieldsValue = null;
		datetimeToFields(false);
		String r = new StringBuffer(formatDateString()).append(" ").append(formatTimeString()).append("+00:00").toString();
		timeFieldsValue = localFields;
		set = localSet;
		return r;
	}
	
	private String formatDate() {
		// Date text uses UTC fields when none are cached.
		if((set & 0x8000) == 0) datetimeToFields(false);
		return formatDateString();
	}
	
	private String formatTime() {
		// Time text uses UTC fields when none are cached.
		if((set & 0x8000) == 0) datetimeToFields(false);
		return formatTimeString();
	}
	
	public void setInterval(long value)  throws DbsException{
		// Either interval type takes the value as milliseconds.
		if((type.type & 0x30000) != 0) {set = type.type; intervalValue = value;}// 0 second is OK
		else throw new DbsException(8000, 1014, "Data processing error.");
	}
	
	public long getInterval(boolean second) throws DbsException {
		if(isNull()) return 0;
		// An interval-typed value returns its milliseconds whatever unit second names.
		if((type.type & 0x30000) != 0 || (set & (second ? 131072 : 65536)) != 0) return intervalValue;
		else {
			if((type.type & 0xf) != 0) {
				// A number is read as a count of seconds or days: 3 with second false gives
				// 259,200,000.
				intervalValue = getInteger() * (second ? SECOND_FACTOR : DAY_FACTOR);// * overflow ?
				// Caches under the asked unit's bit and clears the other's, so asking for the
				// other unit recomputes.
				set = (set & ~0x30000) | (second ? 131072 : 65536);
			}
			else throw new DbsException(8000, 1025, "Can not convert " + type.getHrSchema() + " to interval");
			return intervalValue;
		}
	}
	
	public void setIntervalDayBits(int i) {
		// Days to milliseconds; the multiplication is done in long.
		set = type.type;
		intervalValue = i * DAY_FACTOR;// ** Need check overflow
	}
	
	public int getIntervalDayBits() throws DbsException{
		if(type.type != 65536) throw new DbsException(8000, 1032, "Data type error.");
		// Whole days, fraction dropped.
		return (int)(intervalValue / DAY_FACTOR);
	}
	
	public void setIntervalSecondBits(long i) {
		// Seconds to milliseconds.
		set = type.type;
		intervalValue = i * SECOND_FACTOR;// ** Need check overflow
	}
	
	public long getIntervalSecondBits() throws DbsException{
		if(type.type != 131072) throw new DbsException(8000, 1033, "Data type error.");
		// Whole seconds, milliseconds dropped.
		return intervalValue / SECOND_FACTOR;
	}
	
	// -- -- -- -- static funs -- -- -- --
	
	public static void strConcat(DbsVariant l, DbsVariant r, DbsVariant dest) throws DbsException {
		// Null only when both sides are; a null side adds nothing. dest.setString then parses the
		// text into dest's type.
		if(l.isNull())	{
			if(r.isNull())	dest.setNull();
			else dest.setString(r.getString());
		}
		else {
			if(r.isNull()) dest.setString(l.getString());
			else dest.setString(new StringBuffer(l.getString()).append(r.getString()).toString());
		}
	}
	
	public static int compare(DbsVariant l, DbsVariant r) throws DbsException {
		// Null sorts after every value and equals another null. The OR of both type codes picks
		// one comparison in fixed priority: datetime, date, time, interval, double, float,
		// numeric, integer, boolean, text, binary. So integer against double compares as doubles,
		// and text against a number parses the text.
		if(l.isNull()) return r.isNull() ? 0 : 1;// on null is gt
		if(r.isNull()) return -1;
		
		int lrtype = l.type.type | r.type.type;
		if ((lrtype & 0x4000) != 0) {
			long tl = l.getDateTime(), tr = r.getDateTime();// must to UTC ?
			return tl == tr ? 0: (tl > tr ? 1 : -1);
		}
		else if ((lrtype & 0x1000) != 0) {
			long tl = l.getDate(), tr = r.getDate();
			return tl == tr ? 0: (tl > tr ? 1 : -1);
		}
		else if ((lrtype & 0x2000) != 0) {
			long tl = l.getTime(), tr = r.getTime();
			return tl == tr ? 0: (tl > tr ? 1 : -1);
		}
		else if ((lrtype & 0x30000) != 0) {
			boolean sec = (lrtype & 0x20000) != 0;
			long il = l.getInterval(sec), ir = r.getInterval(sec);
			return il == ir ? 0: (il > ir ? 1 : -1);
		}
		else if ((lrtype & 0xf) != 0) {
			if((lrtype & 8) != 0) {
				double dl = l.getDouble(), dr = r.getDouble();
				return dl == dr ? 0: (dl > dr ? 1 : -1);
			}
			else if((lrtype & 4) != 0) {
				double fl = l.getFloat(), fr = r.getFloat();
				return fl == fr ? 0: (fl > fr ? 1 : -1);
			}
			else if((lrtype & 2) != 0) {
				BigDecimal nl = l.getNumeric(), nr = r.getNumeric();
				// BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so 1.0 equals 1.00.
				return nl.compareTo(nr);//ret: -1, 0, 1 ?
			}
			else {
				long il = l.getInteger(), ir = r.getInteger();
				return il == ir ? 0: (il > ir ? 1 : -1);
			}
		}
		else if ((lrtype & 0x10) != 0) {
			boolean bl = l.getBoolean(), br = r.getBoolean();
			// true sorts after false.
			return bl == br ? 0: (bl ? 1 : -1);
		}
		else if ((lrtype & 0x300) != 0) {
			// Case-insensitive; a longer char side pads the other with spaces, so char "ab  "
			// equals varchar "ab".
			String ls = l.getString(), rs = r.getString();
			if(l.type.type == 256 && ls.length() > rs.length()) //* char type need pad space for comparison
				rs += Str.fill(' ', ls.length()- rs.length());
			if(r.type.type == 256 && rs.length() > ls.length())
				ls += Str.fill(' ', rs.length()- ls.length());
			return ls.compareToIgnoreCase(rs);
		}
		else if (lrtype == 1024) {
			// Reached only when both sides are binary; binary against text or a number takes an
			// earlier branch.
			byte[] lb = l.getBinary(), rb = r.getBinary();
			return DArrayFuns.compareBytes(lb, rb);//* strict binary comparison
		}
		else throw new DbsException(8000, 1006, "Data processing error.");
	}
	
	public static void negate(DbsVariant v, DbsVariant dest) throws DbsException {
		// dest's type chooses the arithmetic: integer, float, double, numeric and both interval
		// units are negated through the matching getter, and any other type copies v unchanged via
		// setValue.
		if(v.isNull()) dest.setNull();
		else if(dest.type.type == 1) dest.setInteger(-v.getInteger());
		else if(dest.type.type == 4) dest.setFloat(-v.getFloat());
		else if(dest.type.type == 8) dest.setDouble(-v.getDouble());
		else if(dest.type.type == 2) dest.setNumeric(v.getNumeric().negate());
		else if((dest.type.type & 0x30000) != 0) dest.setInterval(-v.getInterval(dest.type.type == 131072));
		else dest.setValue(v);
	}
}
