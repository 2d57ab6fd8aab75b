/*
 * Answers JDBC metadata requests for one DriverConnection. The identity getters return fixed
 * values from SimpleSqlVersion. getTables, getColumns and getBestRowIdentifier each bind their
 * name arguments into a prepared SELECT on that same connection and hand its ResultSet back
 * unchanged, so metadata is read through the driver's own query path. The only state is the
 * connection reference set by the constructor. Every other DatabaseMetaData method throws
 * NotImplementedException, so callers that probe capabilities get an exception instead of an
 * answer.
 */
package org.renririo.driver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

import org.renririo.NotImplementedException;
import org.renririo.SimpleSqlVersion;

// 
// Implementation of the DatabaseMetaData interface. The schema calls read the engine's dbs_get_*
// pseudo tables of the current database, giving the JDBC column layout; catalog and schema are
// ignored.
//
public class DriverDatabaseMetaData implements DatabaseMetaData {
    /**
     * The connection this object describes. getConnection returns this same object, and the three
     * query methods prepare their statements on it, so metadata queries run as ordinary statements
     * of that connection.
     */
    DriverConnection connection;

    /**
     * Only stores the reference; nothing is queried until a schema method is called, so building
     * this object does no database work.
     */
    public DriverDatabaseMetaData(DriverConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns the very object passed to the constructor, typed as Connection, not a wrapper around
     * it.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    /**
     * Reads the url field directly from the connection, so this reports whatever URL the
     * connection recorded, with no formatting or checks here.
     */
    public String getURL() throws SQLException {
        return connection.url;
    }

    /**
     * Product name and version come from the same SimpleSqlVersion constants that the driver
     * getters below return, so the database and the driver identify themselves identically.
     */
    public String getDatabaseProductName() throws SQLException {
        return SimpleSqlVersion.productName;
    }

    public String getDatabaseProductVersion() throws SQLException {
        return SimpleSqlVersion.productVersion;
    }

    /**
     * Same value as getDatabaseProductName; there is no separate driver name.
     */
    public String getDriverName() throws SQLException {
        return SimpleSqlVersion.productName;
    }

    /**
     * Same string as getDatabaseProductVersion. The numeric getters below read separate
     * SimpleSqlVersion fields, so keeping them consistent with this string is up to
     * SimpleSqlVersion.
     */
    public String getDriverVersion() throws SQLException {
        return SimpleSqlVersion.productVersion;
    }

    /**
     * Unlike the string getters, the interface declares no SQLException here; the value is read
     * directly from a static field.
     */
    public int getDriverMajorVersion() {
        return SimpleSqlVersion.majorVersion;
    }

    public int getDriverMinorVersion() {
        return SimpleSqlVersion.minorVersion;
    }

    /**
     * A null pattern matches every name. The types filter is ignored: every table is a TABLE.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[]) throws SQLException {
        // Only TABLE_NAME, TABLE_TYPE and REMARKS come from the engine. The seven null columns pad
        // each row to the ten columns JDBC defines for getTables, in that order, because clients
        // may read them by position; a column added here must keep that order.
        PreparedStatement ps = connection.prepareStatement("SELECT null AS TABLE_CAT, null AS TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS, "
            + "null AS TYPE_CAT, null AS TYPE_SCHEM, null AS TYPE_NAME, null AS SELF_REFERENCING_COL_NAME, null AS REF_GENERATION "
            + "FROM dbs_get_tables WHERE TABLE_NAME LIKE ?");
        // The pattern goes straight into LIKE, so JDBC wildcards keep their meaning: 'ORD%'
        // matches ORDERS and ORDINAL, and '_' stands for any one character, so an underscore meant
        // literally still matches any character in that position.
        ps.setString(1, tableNamePattern == null ? "%" : tableNamePattern);
        // No ORDER BY is added, so rows come back in whatever order the engine returns them.
        return ps.executeQuery();
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // The select lists the 24 columns JDBC defines for getColumns, in their defined order, and
        // 12 of them are constants: ten are null, while IS_AUTOINCREMENT and IS_GENERATEDCOLUMN
        // are empty strings, which JDBC reads as 'cannot be determined'. Any added column must
        // keep this order.
        PreparedStatement ps = connection.prepareStatement("SELECT null AS TABLE_CAT, null AS TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, DATA_TYPE, TYPE_NAME, "
            + "COLUMN_SIZE, null AS BUFFER_LENGTH, DECIMAL_DIGITS, NUM_PREC_RADIX, NULLABLE, REMARKS, null AS COLUMN_DEF, "
            + "null AS SQL_DATA_TYPE, null AS SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, IS_NULLABLE, "
            + "null AS SCOPE_CATALOG, null AS SCOPE_SCHEMA, null AS SCOPE_TABLE, null AS SOURCE_DATA_TYPE, "
            + "'' AS IS_AUTOINCREMENT, '' AS IS_GENERATEDCOLUMN "
            + "FROM dbs_get_columns WHERE TABLE_NAME LIKE ? AND COLUMN_NAME LIKE ?");
        // The two patterns default to '%' independently: getColumns(null, null, "T1", null) lists
        // every column of T1, while a null table pattern with column pattern 'ID' finds an ID
        // column in every table.
        ps.setString(1, tableNamePattern == null ? "%" : tableNamePattern);
        ps.setString(2, columnNamePattern == null ? "%" : columnNamePattern);
        // As with getTables, no ORDER BY is added; ORDINAL_POSITION is the column to sort on when
        // a caller needs the table's own column order.
        return ps.executeQuery();
    }

    /**
     * Scope and nullable are ignored; the table's identifying columns are given at transaction
     * scope.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        // Eight columns in the JDBC order for getBestRowIdentifier; only BUFFER_LENGTH is filled
        // here, as null. TABLE_NAME is compared with '=', not LIKE, so the argument is an exact
        // name and a '%' in it is taken literally.
        PreparedStatement ps = connection.prepareStatement("SELECT SCOPE, COLUMN_NAME, DATA_TYPE, TYPE_NAME, COLUMN_SIZE, null AS BUFFER_LENGTH, "
            + "DECIMAL_DIGITS, PSEUDO_COLUMN FROM dbs_get_best_row_identifier WHERE TABLE_NAME = ?");
        // No null-to-'%' substitution happens here, unlike the pattern methods above, because the
        // value is compared with '=' rather than used as a pattern.
        ps.setString(1, table);
        return ps.executeQuery();
    }

    // Not implemented

    public boolean allProceduresAreCallable() throws SQLException { throw new NotImplementedException(); }
    /**
     * From here to the end, every method throws NotImplementedException and none returns a default
     * value, so a caller that needs one of these answers must catch the exception and choose its
     * own fallback.
     */
    public boolean allTablesAreSelectable() throws SQLException { throw new NotImplementedException(); }
    /**
     * getUserName and isReadOnly throw as well, so neither the login user nor the read-only state
     * can be learned from this object.
     */
    public String getUserName() throws SQLException { throw new NotImplementedException(); }
    public boolean isReadOnly() throws SQLException { throw new NotImplementedException(); }
    /**
     * None of the four nullsAreSorted calls answers, so metadata cannot tell a caller where NULL
     * rows fall in an ORDER BY.
     */
    public boolean nullsAreSortedHigh() throws SQLException { throw new NotImplementedException(); }
    public boolean nullsAreSortedLow() throws SQLException { throw new NotImplementedException(); }
    public boolean nullsAreSortedAtStart() throws SQLException { throw new NotImplementedException(); }
    public boolean nullsAreSortedAtEnd() throws SQLException { throw new NotImplementedException(); }
    public boolean usesLocalFiles() throws SQLException { throw new NotImplementedException(); }
    public boolean usesLocalFilePerTable() throws SQLException { throw new NotImplementedException(); }
    /**
     * Identifier case rules are not reported; the names passed to getTables and getColumns are
     * matched by the engine's LIKE exactly as given, with no case folding done here.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesUpperCaseIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw new NotImplementedException(); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw new NotImplementedException(); }
    /**
     * The quote string, keyword list and function lists throw, so a caller building SQL from names
     * returned by getTables gets no quoting rule from this object.
     */
    public String getIdentifierQuoteString() throws SQLException { throw new NotImplementedException(); }
    public String getSQLKeywords() throws SQLException { throw new NotImplementedException(); }
    public String getNumericFunctions() throws SQLException { throw new NotImplementedException(); }
    public String getStringFunctions() throws SQLException { throw new NotImplementedException(); }
    public String getSystemFunctions() throws SQLException { throw new NotImplementedException(); }
    public String getTimeDateFunctions() throws SQLException { throw new NotImplementedException(); }
    /**
     * getSearchStringEscape throws, so no escape is reported for a literal '%' or '_' in the
     * patterns given to getTables and getColumns.
     */
    public String getSearchStringEscape() throws SQLException { throw new NotImplementedException(); }
    public String getExtraNameCharacters() throws SQLException { throw new NotImplementedException(); }
    /**
     * The capability flags from here through the ANSI grammar levels and outer joins all throw
     * rather than answering true or false.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsColumnAliasing() throws SQLException { throw new NotImplementedException(); }
    public boolean nullPlusNonNullIsNull() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsConvert() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsConvert(int fromType, int toType) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsTableCorrelationNames() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsExpressionsInOrderBy() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOrderByUnrelated() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsGroupBy() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsGroupByUnrelated() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsLikeEscapeClause() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsMultipleResultSets() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsMultipleTransactions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsNonNullableColumns() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCoreSQLGrammar() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsExtendedSQLGrammar() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsANSI92FullSQL() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOuterJoins() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsFullOuterJoins() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsLimitedOuterJoins() throws SQLException { throw new NotImplementedException(); }
    /**
     * The schema, procedure and catalog terms and the catalog separator are not given; callers
     * have no naming scheme for these levels to work with.
     */
    public String getSchemaTerm() throws SQLException { throw new NotImplementedException(); }
    public String getProcedureTerm() throws SQLException { throw new NotImplementedException(); }
    public String getCatalogTerm() throws SQLException { throw new NotImplementedException(); }
    public boolean isCatalogAtStart() throws SQLException { throw new NotImplementedException(); }
    public String getCatalogSeparator() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSchemasInDataManipulation() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { throw new NotImplementedException(); }
    /**
     * Positioned update and delete and SELECT FOR UPDATE support are not reported; DriverResultSet
     * likewise throws from all of its update methods.
     */
    public boolean supportsPositionedDelete() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsPositionedUpdate() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSelectForUpdate() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsStoredProcedures() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSubqueriesInComparisons() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSubqueriesInExists() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSubqueriesInIns() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsUnion() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsUnionAll() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { throw new NotImplementedException(); }
    /**
     * None of the getMax* limits is reported; a caller sizing names or statements gets an
     * exception, not the JDBC value 0 that means no known limit.
     */
    public int getMaxBinaryLiteralLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxCharLiteralLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnsInGroupBy() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnsInIndex() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnsInOrderBy() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnsInSelect() throws SQLException { throw new NotImplementedException(); }
    public int getMaxColumnsInTable() throws SQLException { throw new NotImplementedException(); }
    public int getMaxConnections() throws SQLException { throw new NotImplementedException(); }
    public int getMaxCursorNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxIndexLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxSchemaNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxProcedureNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxCatalogNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxRowSize() throws SQLException { throw new NotImplementedException(); }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw new NotImplementedException(); }
    public int getMaxStatementLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxStatements() throws SQLException { throw new NotImplementedException(); }
    public int getMaxTableNameLength() throws SQLException { throw new NotImplementedException(); }
    public int getMaxTablesInSelect() throws SQLException { throw new NotImplementedException(); }
    public int getMaxUserNameLength() throws SQLException { throw new NotImplementedException(); }
    /**
     * Transaction support and the default isolation level are not reported here either.
     */
    public int getDefaultTransactionIsolation() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsTransactions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { throw new NotImplementedException(); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw new NotImplementedException(); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw new NotImplementedException(); }
    /**
     * Only getTables, getColumns and getBestRowIdentifier return result sets; every other catalog
     * query, including procedures, schemas, catalogs and table types, throws.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getSchemas() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getCatalogs() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getTableTypes() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException { throw new NotImplementedException(); }
    /**
     * getPrimaryKeys throws, so getBestRowIdentifier above is the only call here that names a
     * table's identifying columns; foreign-key relations are not reported at all.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getCrossReference( String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable ) throws SQLException { throw new NotImplementedException(); }
    /**
     * getTypeInfo throws, so type names are known only per column, through the TYPE_NAME and
     * DATA_TYPE values that getColumns returns.
     */
    public ResultSet getTypeInfo() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException { throw new NotImplementedException(); }
    /**
     * Questions about result set type, concurrency and change visibility throw; the
     * DriverResultSet returned by the queries above also throws on scrolling and updating.
     */
    public boolean supportsResultSetType(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { throw new NotImplementedException(); }
    public boolean ownUpdatesAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean ownDeletesAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean ownInsertsAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean othersDeletesAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean othersInsertsAreVisible(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean updatesAreDetected(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean deletesAreDetected(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean insertsAreDetected(int type) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsBatchUpdates() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsSavepoints() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsNamedParameters() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsMultipleOpenResults() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsGetGeneratedKeys() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { throw new NotImplementedException(); }
    public int getResultSetHoldability() throws SQLException { throw new NotImplementedException(); }
    /**
     * The database version numbers throw even though getDriverMajorVersion and
     * getDriverMinorVersion return numbers; only the driver getters give a usable numeric version.
     */
    public int getDatabaseMajorVersion() throws SQLException { throw new NotImplementedException(); }
    public int getDatabaseMinorVersion() throws SQLException { throw new NotImplementedException(); }
    /**
     * The JDBC version is not reported, so a caller cannot learn from this object which JDBC level
     * these methods follow.
     */
    public int getJDBCMajorVersion() throws SQLException { throw new NotImplementedException(); }
    public int getJDBCMinorVersion() throws SQLException { throw new NotImplementedException(); }
    public int getSQLStateType() throws SQLException { throw new NotImplementedException(); }
    public boolean locatorsUpdateCopy() throws SQLException { throw new NotImplementedException(); }
    public boolean supportsStatementPooling() throws SQLException { throw new NotImplementedException(); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { throw new NotImplementedException(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw new NotImplementedException(); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw new NotImplementedException(); }
    /**
     * Client info properties, function listings and pseudo columns throw, like the other catalog
     * queries.
     */
    public ResultSet getClientInfoProperties() throws SQLException { throw new NotImplementedException(); }
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException { throw new NotImplementedException(); }
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException { throw new NotImplementedException(); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw new NotImplementedException(); }
    /**
     * isWrapperFor throws instead of answering false, so code that probes for a vendor interface
     * before calling unwrap gets NotImplementedException from the probe itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new NotImplementedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new NotImplementedException(); }
}
