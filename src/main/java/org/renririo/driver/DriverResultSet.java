/*
 * Adapts one DbsDMLStatement to JDBC. next() passes straight to the statement. Every typed getter
 * funnels through getValue, which turns a 1-based column number into an index into the current
 * row, records the cell's null flag for wasNull, and returns the DbsVariant for conversion.
 * Label-based getters first resolve the label with findColumn and then take the numeric path, so
 * both forms behave the same. The closed flag is checked by next, getValue, findColumn and
 * getMetaData, and close reaches the statement only once. Methods outside this reading path throw
 * NotImplementedException.
 */
package org.renririo.driver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.NotImplementedException;
import org.renririo.query.DbsDMLStatement;

// 
// Implementation of the ResultSet interface: a forward-only, read-only cursor over the rows of
// one query. Column values are read from ds.resultRow, which ds.next() refills.
//
public class DriverResultSet implements ResultSet {
    /**
     * Package-private. getMetaData hands this same statement to DriverResultSetMetaData, so the
     * metadata and the rows describe one query.
     */
    DbsDMLStatement ds;
    /**
     * Returned by getStatement only; reading and closing go to ds, not to this statement.
     */
    private DriverPreparedStatement statement;
    /**
     * Set once by close and never cleared, so a closed result set cannot be reopened.
     */
    private boolean closed;
    /**
     * Starts false, so wasNull returns false before any getter has run; each getValue call
     * overwrites it.
     */
    private boolean lastNull;

    public DriverResultSet(DbsDMLStatement ds, DriverPreparedStatement statement) {
        this.ds = ds;
        this.statement = statement;
        this.closed = false;
    }

    /**
     * Guard shared by the reading methods. isClosed, wasNull, getStatement and the warning methods
     * skip it and still answer after close.
     */
    private void checkClosed() throws SQLException {
        if (closed) {
            throw new SQLException("No operations allowed after result set closed");
        }
    }

    /**
     * JDBC column numbers start at 1, as in DriverResultSetMetaData. The value read is remembered
     * for wasNull.
     */
    private DbsVariant getValue(int columnIndex) throws SQLException {
        checkClosed();
        // The pre-decrement turns the JDBC number into an array index before both bounds are
        // tested: column 1 reads colValues[0], while 0 becomes -1 and colCount()+1 becomes
        // colCount(), and both are rejected.
        if (--columnIndex < 0 || columnIndex >= ds.resultRow.colCount())
            throw new SQLException("Column index out of bounds");
        // The cell is returned as the row holds it; all type conversion happens in the caller
        // through DbsVariant's getters.
        DbsVariant ret = ds.resultRow.colValues[columnIndex];
        // Recorded here, before the caller converts, so wasNull reflects this cell whichever
        // getter read it.
        lastNull = ret.isNull();
        return ret;
    }

    /**
     * The statement's result alone decides when iteration ends; this class keeps no row counter.
     */
    public boolean next() throws SQLException {
        checkClosed();
        return ds.next();
    }

    /**
     * Closing twice is allowed. Closing releases the tables the query holds.
     */
    public void close() throws SQLException {
        // Second and later calls do nothing, as JDBC requires of close.
        if (!closed) {
            // The flag is set before ds.close() runs, so if ds.close() throws, the result set
            // still counts as closed and a repeated close will not call it again.
            closed = true;
            ds.close();
        }
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    /**
     * Reports the null flag of the last cell any getter read, whatever its column. next does not
     * reset it, so after moving to another row it still describes the previous read until another
     * getter runs.
     */
    public boolean wasNull() throws SQLException {
        return lastNull;
    }

    public int findColumn(String columnLabel) throws SQLException {
        checkClosed();
        // Names match ignoring case; the first match wins.
        int i = ds.resultRow.findColumn(columnLabel);
        // A return of -1 means no match; turning it into an SQLException keeps the label getters
        // from ever reading a wrong column.
        if (i == -1)
            throw new SQLException("Column not found: " + columnLabel);
        // Adds 1 because the row's index is 0-based while callers and getValue use JDBC numbering;
        // getValue subtracts it again.
        return i + 1;
    }

    /**
     * The text form comes from DbsVariant.getString, which is also getObject's fallback for types
     * without their own branch.
     */
    public String getString(int columnIndex) throws SQLException {
        return getValue(columnIndex).getString();
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        return getValue(columnIndex).getBoolean();
    }

    /**
     * Narrows the 64-bit value with a plain cast that keeps the low 8 bits: 300 becomes 44 and 255
     * becomes -1, with no error.
     */
    public byte getByte(int columnIndex) throws SQLException {
        return (byte) getValue(columnIndex).getInteger();
    }

    /**
     * Same cast rule on 16 bits: 70000 becomes 70000 - 65536 = 4464.
     */
    public short getShort(int columnIndex) throws SQLException {
        return (short) getValue(columnIndex).getInteger();
    }

    /**
     * Keeps the low 32 bits: 4294967301, which is 2^32 + 5, becomes 5.
     */
    public int getInt(int columnIndex) throws SQLException {
        return (int) getValue(columnIndex).getInteger();
    }

    /**
     * The only integer getter without narrowing; getObject also returns INTEGER values at this
     * width, as a Long.
     */
    public long getLong(int columnIndex) throws SQLException {
        return getValue(columnIndex).getInteger();
    }

    /**
     * Float and double use separate DbsVariant methods, so reading a FLOAT column with getDouble
     * is converted by DbsVariant, not widened here.
     */
    public float getFloat(int columnIndex) throws SQLException {
        return getValue(columnIndex).getFloat();
    }

    public double getDouble(int columnIndex) throws SQLException {
        return getValue(columnIndex).getDouble();
    }

    /**
     * Uses getNumeric, the same method getObject uses for NUMERIC columns; the overload with a
     * scale argument below is not implemented.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return getValue(columnIndex).getNumeric();
    }

    /**
     * getObject's BINARY branch calls the same method, so both getters give binary data in the
     * same form.
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        return getValue(columnIndex).getBinary();
    }

    /**
     * Datetime values count UTC milliseconds from 0001-01-01; date and time values keep the fields
     * as written, so they are read from their text.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        DbsVariant v = getValue(columnIndex);
        if (v.isNull())
            return null;
        // A DATE is parsed from its text with Date.valueOf, which accepts yyyy-[m]m-[d]d and
        // throws IllegalArgumentException otherwise; the result is midnight of that day in the
        // JVM's default time zone.
        if (v.type.type == DbsType.DATE)
            return new Timestamp(Date.valueOf(v.getString()).getTime());
        // Every other type goes through getDateTime. Subtracting FIRST_MILLISECOND_OF_1970 moves
        // the count onto the Java epoch: a value equal to that constant becomes Timestamp(0), and
        // one 1000 ms larger becomes one second after the epoch.
        return new Timestamp(v.getDateTime() - DbsVariant.FIRST_MILLISECOND_OF_1970);
    }

    public Date getDate(int columnIndex) throws SQLException {
        DbsVariant v = getValue(columnIndex);
        // The null check must come first because getTimestamp's result is dereferenced below; a
        // null cell returns null, with wasNull true.
        if (v.isNull())
            return null;
        // Reuses getTimestamp, so a DATE column gives local midnight, while a DATETIME keeps its
        // time of day inside the Date's milliseconds.
        return new Date(getTimestamp(columnIndex).getTime());
    }

    public Time getTime(int columnIndex) throws SQLException {
        DbsVariant v = getValue(columnIndex);
        if (v.isNull())
            return null;
        // TIME values are parsed with Time.valueOf, which requires hh:mm:ss and throws
        // IllegalArgumentException otherwise; the date part is the epoch day.
        if (v.type.type == DbsType.TIME)
            return Time.valueOf(v.getString());
        // Other types reuse getTimestamp: a DATETIME gives a Time whose milliseconds still carry
        // the full date, and a DATE gives that day's local midnight.
        return new Time(getTimestamp(columnIndex).getTime());
    }

    /**
     * The class follows DriverResultSetMetaData.getColumnClassName; boolean gives Boolean and
     * binary gives byte[].
     */
    public Object getObject(int columnIndex) throws SQLException {
        DbsVariant v = getValue(columnIndex);
        if (v.isNull())
            return null;
        int type = v.type.type;
        // INTEGER is boxed as Long whatever the declared width, so a caller expecting Integer has
        // to convert.
        if (type == DbsType.INTEGER)
            return Long.valueOf(v.getInteger());
        else if (type == DbsType.NUMERIC)
            return v.getNumeric();
        else if (type == DbsType.FLOAT)
            return Float.valueOf(v.getFloat());
        else if (type == DbsType.DOUBLE)
            return Double.valueOf(v.getDouble());
        else if (type == DbsType.BOOLEAN)
            return Boolean.valueOf(v.getBoolean());
        else if (type == DbsType.BINARY)
            return v.getBinary();
        else if (type == DbsType.DATETIME)
            return getTimestamp(columnIndex);
        else if (type == DbsType.DATE)
            return getDate(columnIndex);
        else if (type == DbsType.TIME)
            return getTime(columnIndex);
        // Any type code without a branch above is returned in its string form.
        return v.getString();
    }

    /**
     * Each label overload resolves the label first, so an unknown label throws before any cell is
     * read, and wasNull keeps its previous value.
     */
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    /**
     * A new DriverResultSetMetaData is built on each call over the same ds; like the getters, it
     * is refused after close.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        checkClosed();
        return new DriverResultSetMetaData(ds);
    }

    /**
     * Null for a result set from DriverConnection.directQuery.
     */
    public Statement getStatement() throws SQLException {
        // Not checked against closed, so this still answers after close.
        return statement;
    }

    /**
     * No warnings are ever collected, so this is always null and clearWarnings has nothing to
     * clear.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    // Not implemented

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw new NotImplementedException(); }
    /**
     * The stream getters throw; large text and binary values can only be read whole, through
     * getString and getBytes.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw new NotImplementedException(); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public String getCursorName() throws SQLException { throw new NotImplementedException(); }
    public Reader getCharacterStream(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    /**
     * Position queries and every move other than next throw, so the cursor can only advance and a
     * row cannot be read again once left.
     */
    public boolean isBeforeFirst() throws SQLException { throw new NotImplementedException(); }
    public boolean isAfterLast() throws SQLException { throw new NotImplementedException(); }
    public boolean isFirst() throws SQLException { throw new NotImplementedException(); }
    public boolean isLast() throws SQLException { throw new NotImplementedException(); }
    public void beforeFirst() throws SQLException { throw new NotImplementedException(); }
    public void afterLast() throws SQLException { throw new NotImplementedException(); }
    public boolean first() throws SQLException { throw new NotImplementedException(); }
    public boolean last() throws SQLException { throw new NotImplementedException(); }
    public int getRow() throws SQLException { throw new NotImplementedException(); }
    public boolean absolute( int row ) throws SQLException { throw new NotImplementedException(); }
    public boolean relative( int rows ) throws SQLException { throw new NotImplementedException(); }
    public boolean previous() throws SQLException { throw new NotImplementedException(); }
    /**
     * Fetch direction and size can be neither set nor read; how rows are loaded is left entirely
     * to ds.next().
     */
    public void setFetchDirection(int direction) throws SQLException { throw new NotImplementedException(); }
    public int getFetchDirection() throws SQLException { throw new NotImplementedException(); }
    public void setFetchSize(int rows) throws SQLException { throw new NotImplementedException(); }
    public int getFetchSize() throws SQLException { throw new NotImplementedException(); }
    /**
     * getType and getConcurrency throw rather than reporting the forward-only, read-only nature,
     * so callers cannot detect these limits through them.
     */
    public int getType() throws SQLException { throw new NotImplementedException(); }
    public int getConcurrency() throws SQLException { throw new NotImplementedException(); }
    public boolean rowUpdated() throws SQLException { throw new NotImplementedException(); }
    public boolean rowInserted() throws SQLException { throw new NotImplementedException(); }
    public boolean rowDeleted() throws SQLException { throw new NotImplementedException(); }
    /**
     * Every update method, by index or by label, throws; rows cannot be changed through this
     * result set.
     */
    public void updateNull(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new NotImplementedException(); }
    public void updateByte(int columnIndex, byte x) throws SQLException { throw new NotImplementedException(); }
    public void updateShort(int columnIndex, short x) throws SQLException { throw new NotImplementedException(); }
    public void updateInt(int columnIndex, int x) throws SQLException { throw new NotImplementedException(); }
    public void updateLong(int columnIndex, long x) throws SQLException { throw new NotImplementedException(); }
    public void updateFloat(int columnIndex, float x) throws SQLException { throw new NotImplementedException(); }
    public void updateDouble(int columnIndex, double x) throws SQLException { throw new NotImplementedException(); }
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new NotImplementedException(); }
    public void updateString(int columnIndex, String x) throws SQLException { throw new NotImplementedException(); }
    public void updateBytes(int columnIndex, byte x[]) throws SQLException { throw new NotImplementedException(); }
    public void updateDate(int columnIndex, Date x) throws SQLException { throw new NotImplementedException(); }
    public void updateTime(int columnIndex, Time x) throws SQLException { throw new NotImplementedException(); }
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw new NotImplementedException(); }
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new NotImplementedException(); }
    public void updateObject(int columnIndex, Object x) throws SQLException { throw new NotImplementedException(); }
    public void updateNull(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new NotImplementedException(); }
    public void updateByte(String columnLabel, byte x) throws SQLException { throw new NotImplementedException(); }
    public void updateShort(String columnLabel, short x) throws SQLException { throw new NotImplementedException(); }
    public void updateInt(String columnLabel, int x) throws SQLException { throw new NotImplementedException(); }
    public void updateLong(String columnLabel, long x) throws SQLException { throw new NotImplementedException(); }
    public void updateFloat(String columnLabel, float x) throws SQLException { throw new NotImplementedException(); }
    public void updateDouble(String columnLabel, double x) throws SQLException { throw new NotImplementedException(); }
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new NotImplementedException(); }
    public void updateString(String columnLabel, String x) throws SQLException { throw new NotImplementedException(); }
    public void updateBytes(String columnLabel, byte x[]) throws SQLException { throw new NotImplementedException(); }
    public void updateDate(String columnLabel, Date x) throws SQLException { throw new NotImplementedException(); }
    public void updateTime(String columnLabel, Time x) throws SQLException { throw new NotImplementedException(); }
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw new NotImplementedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw new NotImplementedException(); }
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new NotImplementedException(); }
    public void updateObject(String columnLabel, Object x) throws SQLException { throw new NotImplementedException(); }
    /**
     * Row insert, update, delete and refresh also throw, as do the moves to and from the insert
     * row.
     */
    public void insertRow() throws SQLException { throw new NotImplementedException(); }
    public void updateRow() throws SQLException { throw new NotImplementedException(); }
    public void deleteRow() throws SQLException { throw new NotImplementedException(); }
    public void refreshRow() throws SQLException { throw new NotImplementedException(); }
    public void cancelRowUpdates() throws SQLException { throw new NotImplementedException(); }
    public void moveToInsertRow() throws SQLException { throw new NotImplementedException(); }
    public void moveToCurrentRow() throws SQLException { throw new NotImplementedException(); }
    /**
     * The type-map, Ref, Blob, Clob and Array getters throw; binary data is available only through
     * getBytes and getObject.
     */
    public Object getObject(int columnIndex, Map<String,Class<?>> map) throws SQLException { throw new NotImplementedException(); }
    public Ref getRef(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Blob getBlob(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Clob getClob(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Array getArray(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Object getObject(String columnLabel, Map<String,Class<?>> map) throws SQLException { throw new NotImplementedException(); }
    public Ref getRef(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public Blob getBlob(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public Clob getClob(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public Array getArray(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    /**
     * The Calendar forms throw, so a caller cannot choose the time zone used when DATE and TIME
     * text is parsed; the plain getters above use the JVM default.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw new NotImplementedException(); }
    /**
     * The URL getters throw; a URL stored in a column must be read with getString and parsed by
     * the caller.
     */
    public URL getURL(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public URL getURL(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public void updateRef(int columnIndex, Ref x) throws SQLException { throw new NotImplementedException(); }
    public void updateRef(String columnLabel, Ref x) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(int columnIndex, Blob x) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(String columnLabel, Blob x) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(int columnIndex, Clob x) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(String columnLabel, Clob x) throws SQLException { throw new NotImplementedException(); }
    public void updateArray(int columnIndex, Array x) throws SQLException { throw new NotImplementedException(); }
    public void updateArray(String columnLabel, Array x) throws SQLException { throw new NotImplementedException(); }
    /**
     * RowId reads and writes throw, and DriverDatabaseMetaData.getRowIdLifetime throws as well.
     */
    public RowId getRowId(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public RowId getRowId(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public void updateRowId(int columnIndex, RowId x) throws SQLException { throw new NotImplementedException(); }
    public void updateRowId(String columnLabel, RowId x) throws SQLException { throw new NotImplementedException(); }
    /**
     * getHoldability throws, so whether rows stay readable across a commit is not reported.
     */
    public int getHoldability() throws SQLException { throw new NotImplementedException(); }
    public void updateNString(int columnIndex, String nString) throws SQLException { throw new NotImplementedException(); }
    public void updateNString(String columnLabel, String nString) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw new NotImplementedException(); }
    /**
     * The national-character getters throw; text columns are read through getString.
     */
    public NClob getNClob(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public NClob getNClob(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public SQLXML getSQLXML(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public SQLXML getSQLXML(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw new NotImplementedException(); }
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw new NotImplementedException(); }
    public String getNString(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public String getNString(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { throw new NotImplementedException(); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { throw new NotImplementedException(); }
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    /**
     * The long-length and length-free update overloads from here on throw like every other update
     * method.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw new NotImplementedException(); }
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new NotImplementedException(); }
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new NotImplementedException(); }
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new NotImplementedException(); }
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new NotImplementedException(); }
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new NotImplementedException(); }
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw new NotImplementedException(); }
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(int columnIndex, Reader reader) throws SQLException { throw new NotImplementedException(); }
    public void updateClob(String columnLabel, Reader reader) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw new NotImplementedException(); }
    public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw new NotImplementedException(); }
    /**
     * The typed getObject forms throw; read with plain getObject and cast, following the class
     * mapping that method uses.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw new NotImplementedException(); }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw new NotImplementedException(); }
    /**
     * isWrapperFor throws instead of returning false, so a caller testing for a vendor interface
     * before unwrap gets NotImplementedException from the test itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new NotImplementedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new NotImplementedException(); }
}
