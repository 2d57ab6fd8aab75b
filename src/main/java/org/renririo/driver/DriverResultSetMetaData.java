/*
 * Answers JDBC column-metadata calls using the current result row of a DML statement. Each
 * per-column method takes a 1-based index, and the two private helpers turn it into a 0-based slot
 * of the row's name and value arrays. They throw SQLException when the index is outside
 * 1..colCount(). Type-dependent answers read the type of that column's current value, so they
 * reflect whatever row the statement holds when called. Most other answers are fixed constants,
 * and nearly every call is logged through the connection's debug helper.
 */
package org.renririo.driver;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.renririo.DbsVariant;
import org.renririo.query.DbsDMLStatement;

// 
// Implementation of metadata interface for query results
//
public class DriverResultSetMetaData implements ResultSetMetaData {
    /**
     * Statement whose resultRow supplies column names, values and count; it is read again on every
     * call.
     */
    DbsDMLStatement ds;

    public DriverResultSetMetaData(DbsDMLStatement ds) {
        this.ds = ds;
    }

    /**
     * The pre-decrement maps the JDBC index to an array slot: column 1 reads colValues[0], and
     * column 0 becomes -1 and throws.
     */
    private DbsVariant getColumnValue(int columnIndex) throws SQLException {
        if (--columnIndex < 0 || columnIndex >= ds.resultRow.colCount())
            throw new SQLException("Column index out of bounds");
        DbsVariant ret = ds.resultRow.colValues[columnIndex];
        return ret;
    }

    private String getColName(int columnIndex) throws SQLException {
        if (--columnIndex < 0 || columnIndex >= ds.resultRow.colCount())
            throw new SQLException("Column index out of bounds");
        return ds.resultRow.colNames[columnIndex];
    }


    public int getColumnCount() throws SQLException {
        return ds.resultRow.colCount();
    }

    public String getColumnLabel(int column) throws SQLException {
        return getColName(column);
    }

    public String getColumnName(int column) throws SQLException {
        // The debug message fetches the name by its own call, so a bad index throws before
        // anything is logged or returned.
        DriverConnection.debug("getColumnName " + getColName(column));
        return getColName(column);
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        DriverConnection.debug("getColumnDisplaySize " + getColName(column));
        // Display size comes from the type object of the column's current value, not from a
        // separate column description.
        return getColumnValue(column).type.getDisplaySize();
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        DriverConnection.debug("isAutoIncrement");
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        DriverConnection.debug("isCaseSensitive");
        // Only type code 1024 counts as case sensitive; getColumnClassName maps the same code to
        // java.lang.Object.
        if (getColumnValue(column).type.type == 1024)
            return true;
        return false;
    }

    public boolean isSearchable(int column) throws SQLException {
        DriverConnection.debug("isSearchable " + getColName(column));
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
         DriverConnection.debug("isCurrency " + getColName(column));
        return false;
    }

    public int isNullable(int column) throws SQLException {
        DriverConnection.debug("isNullable");
        // Uses the columnNullableUnknown constant inherited from ResultSetMetaData, because
        // nullability is not tracked per column here.
        return columnNullableUnknown;
    }

    public boolean isSigned(int column) throws SQLException {
        DriverConnection.debug("isSigned " + getColName(column));
        // the low four type bits mark the numeric types
        if ((getColumnValue(column).type.type&0xf) != 0)
            return true;
        return false;
    }

    public String getSchemaName(int column) throws SQLException {
        DriverConnection.debug("getSchemaName");
        return "";
    }

    public int getPrecision(int column) throws SQLException {
         DriverConnection.debug("getPrecision " + getColName(column));
        // Precision is the type's length field, and scale below is its scale field, both read from
        // the current value.
        return getColumnValue(column).type.length;
    }

    public int getScale(int column) throws SQLException {
        DriverConnection.debug("getScale " + getColName(column));
        return getColumnValue(column).type.scale;
    }

    public String getTableName(int column) throws SQLException {
        DriverConnection.debug("getTableName " + getColName(column));
        return "";
    }

    public String getCatalogName(int column) throws SQLException {
        DriverConnection.debug("getColumnClassName " + getColName(column));
        return "";
    }

    public int getColumnType(int column) throws SQLException {
        DriverConnection.debug("getColumnType " + getColName(column));
        // The code comes from the value's type object, and the second debug line records the code
        // that is returned.
        int ret = getColumnValue(column).type.getJavaType();
        DriverConnection.debug("  getColumnType "+ret);
        return ret;
    }

    public String getColumnTypeName(int column) throws SQLException {
        DriverConnection.debug("getColumnTypeName " + getColName(column));
        return getColumnValue(column).type.typeName();
    }

    public boolean isReadOnly(int column) throws SQLException {
        DriverConnection.debug("isReadOnly " + getColName(column));
        return true;
    }

    public boolean isWritable(int column) throws SQLException {
        DriverConnection.debug("isWritable " + getColName(column));
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        DriverConnection.debug("isDefinitelyWritable " + getColName(column));
        return false;
    }

    public String getColumnClassName(int column) throws SQLException {
        DriverConnection.debug("getColumnClassName " + getColName(column));
        int type = getColumnValue(column).type.type;
        // Matches exact type codes only, so any code not listed falls back to String; for example,
        // type 2 gives java.math.BigDecimal and type 3 gives java.lang.String.
        if(type == 1)
            return "java.lang.Long";
        else if(type == 2)
            return "java.math.BigDecimal";
        else if(type == 4)
            return "java.lang.Float";
        else if(type == 8)
            return "java.lang.Double";
        else if(type == 1024)
            return "java.lang.Object";
        else if(type == 16384)
            return "java.sql.Timestamp";
        else if(type == 4096)
            return "java.sql.Date";
        else if(type == 8192)
            return "java.sql.Time";
        else 
            return "java.lang.String";
    }

    /**
     * Both wrapper methods throw NotImplementedException, so callers cannot unwrap this metadata
     * object.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new org.renririo.NotImplementedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new org.renririo.NotImplementedException(); }
}
