package org.renririo.sql;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsColumn;
import org.renririo.dbms.DbsConstraint;
import org.renririo.dbms.DbsTableInfo;
import org.renririo.query.DbsDDLStatement;
import org.renririo.query.DbsStatement;
import org.renririo.query.DbsTopLevelQuery;

/**
 * <p>SqlDDL is parser which interpretes Data Definition Language commands:</p>
 * <pre>
 * &lt;create&gt;      ::= CREATE TABLE &lt;table&gt; [&lt;table_def&gt;] [AS &lt;select&gt;]
 * &lt;drop&gt;        ::= DROP TABLE &lt;table&gt;
 * &lt;alter&gt;       ::= ALTER TABLE &lt;table&gt; ADD [COLUMN] &lt;column_def&gt;
 *                 | ALTER TABLE &lt;table&gt; DROP [COLUMN] &lt;column&gt;
 *                 | ALTER TABLE &lt;table&gt; ADD &lt;constraint_def&gt;
 *                 | ALTER TABLE &lt;table&gt; DROP CONSTRAINT &lt;name&gt;
 * &lt;table_def&gt;   ::= ( &lt;column_def&gt; | &lt;constraint_def&gt; [, ...] )
 * &lt;column_def&gt;  ::= &lt;column&gt; &lt;type&gt; [DEFAULT &lt;literal&gt;] [NOT NULL | NULL]
 * &lt;constraint_def&gt; ::= [CONSTRAINT &lt;name&gt;] PRIMARY KEY [NOT UNIQUE] | UNIQUE | INDEX | FOREIGN KEY
 *                    ( [&lt;column&gt; [ASC | DESC] [, ...]] ) [BLOCK &lt;n&gt;]
 *                    [REFERENCES &lt;table&gt; [( &lt;column&gt; [, ...] )] [BLOCK &lt;n&gt;]]
 * </pre>
 * <p>The table schema stored in a database file (DbsTable.getHrSchema) is read with the same
 * grammar: TABLE &lt;table&gt; &lt;table_def&gt;</p>
 */
public abstract class SqlDDL extends SqlBasic {

    protected abstract DbsTopLevelQuery getSelectQuery() throws DbsException;

    /**
     * parses CREATE TABLE, DROP TABLE and ALTER TABLE, the current token must be the leading
     * keyword
     */
    DbsStatement parseDDL() throws DbsException {
        DbsDDLStatement st = new DbsDDLStatement();
        st.sql = t.getText();
        if (t.id == IDK_CREATE_TABLE) {
            st.type = DbsStatement.TYPE_CREATE_TABLE;
            st.tbName = getQualifiedName();
            st.body = t.getRestText();
            t.getToken();
            if (t.id == IDO_LPARENTHESIS) {
                st.tbInfo = getTableDefinition();
                // a table without primary key gets a not unique one, as for CREATE TABLE AS SELECT
                boolean primary = false;
                for (int i = 0; i < st.tbInfo.constraints.size(); i++) {
                    int type = ((DbsConstraint.Info) st.tbInfo.constraints.elementAt(i)).type;
                    if (type == DbsConstraint.TYPE_PRIMARY
                        || type == DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE) primary = true;
                }
                if (!primary) {
                    DbsConstraint.Info pci = new DbsConstraint.Info();
                    pci.type = DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
                    st.tbInfo.constraints.addElement(pci);
                }
                t.getToken();
            }
            if (t.id == IDK_AS) {
                if (t.getToken() != IDK_SELECT) t.throwSyntaxError(12300, 1001);
                st.tlq = getSelectQuery();
            } else {
                if (st.tbInfo == null) t.throwSyntaxError(12300, 1002);
                t.ungetToken();
            }
        } else if (t.id == IDK_DROP_TABLE) {
            st.type = DbsStatement.TYPE_DROP_TABLE;
            st.tbName = getQualifiedName();
        } else if (t.id == IDK_ALTER_TABLE) {
            st.tbName = getQualifiedName();
            st.body = t.getRestText();
            t.getToken();
            if (t.id == IDK_ADD) {
                t.getToken();
                if (t.id == IDK_CONSTRAINT || t.id == IDK_PRIMARY_KEY || t.id == IDK_UNIQUE
                    || t.id == IDK_INDEX || t.id == IDK_FOREIGN_KEY) {
                    st.type = DbsStatement.TYPE_AT_ADD_CONSTRAINT;
                    st.cri = getConstraintDefinition();
                } else {
                    st.type = DbsStatement.TYPE_AT_ADD_COLUMN;
                    if (t.id == IDK_COLUMN) t.getToken();
                    st.ci = getColumnDefinition();
                }
            } else if (t.id == IDK_DROP) {
                t.getToken();
                if (t.id == IDK_CONSTRAINT) {
                    st.type = DbsStatement.TYPE_AT_DROP_CONSTRAINT;
                    if (t.getToken() != ID_WORD) t.throwSyntaxError(12300, 1003);
                    st.cri = new DbsConstraint.Info();
                    st.cri.name = t.token.toString();
                } else {
                    st.type = DbsStatement.TYPE_AT_DROP_COLUMN;
                    if (t.id == IDK_COLUMN) t.getToken();
                    if (t.id != ID_WORD) t.throwSyntaxError(12300, 1004);
                    st.colName = t.token.toString();
                }
            } else {
                t.throwSyntaxError(12300, 1005);
            }
        } else {
            t.throwSyntaxError(12300, 1006);
        }
        checkExtraText();
        return st;
    }

    /**
     * reads a table as DbsTable.getHrSchema writes it: TABLE &lt;table&gt; &lt;table_def&gt;,
     * the text must be set in the tokenizer
     *
     * @return the table definition
     * @throws DbsException
     */
    public DbsTableInfo loadDDLTable() throws DbsException {
        if (t.getToken() != IDK_TABLE) t.throwSyntaxError(12300, 1007);
        if (t.getToken() != ID_WORD) t.throwSyntaxError(12300, 1008);
        String name = t.token.toString();
        t.getToken();
        DbsTableInfo ti = getTableDefinition();
        ti.name = name;
        checkExtraText();
        return ti;
    }

    /**
     * reads columns and constraints in brackets, the current token must be the '('
     */
    private DbsTableInfo getTableDefinition() throws DbsException {
        if (t.id != IDO_LPARENTHESIS) t.throwSyntaxError(12300, 1009);
        DbsTableInfo ti = new DbsTableInfo();
        do {
            t.getToken();
            if (t.id == IDK_CONSTRAINT || t.id == IDK_PRIMARY_KEY || t.id == IDK_UNIQUE
                || t.id == IDK_INDEX || t.id == IDK_FOREIGN_KEY) {
                ti.constraints.addElement(getConstraintDefinition());
            } else {
                ti.columns.addElement(getColumnDefinition());
            }
        } while (t.getToken() == IDO_COMMA);
        if (t.id != IDO_RPARENTHESIS) t.throwSyntaxError(12300, 1010);
        return ti;
    }

    /**
     * reads a column definition, the current token must be the column name; the token after the
     * definition is left unread
     *
     * @return the column definition
     * @throws DbsException
     */
    protected DbsColumn.Meta getColumnDefinition() throws DbsException {
        if (t.id != ID_WORD) t.throwSyntaxError(12300, 1011);
        DbsColumn.Meta cm = new DbsColumn.Meta();
        cm.name = t.token.toString();
        cm.type = getType(cm);
        while (true) {
            if (t.id == IDK_DEFAULT) {
                t.getToken();
                boolean negative = false;
                if (t.id == IDO_UNARY_MINUS || t.id == IDO_UNARY_PLUS) {
                    negative = t.id == IDO_UNARY_MINUS;
                    t.getToken();
                }
                DbsVariant v = getLiteral();
                if (negative) DbsVariant.negate(v, v);
                if (!v.isNull()) {
                    cm.def = new DbsVariant(cm.type);
                    cm.def.setValue(v);
                }
            } else if (t.id == IDO_NOT) {
                if (t.getToken() != IDK_NULL) t.throwSyntaxError(12300, 1012);
                cm.constraints |= DbsColumn.C_NOT_NULL;
            } else if (t.id == IDK_NULL) {
                cm.constraints |= DbsColumn.C_NULL;
            } else {
                break;
            }
            t.getToken();
        }
        t.ungetToken();
        return cm;
    }

    /**
     * reads a data type and the token after it, which is left current;
     * AUTOINCREMENT is accepted only for a column
     *
     * @param cm column to mark as autoincrement, or null
     * @return the data type
     * @throws DbsException
     */
    protected DbsType getType(DbsColumn.Meta cm) throws DbsException {
        t.getToken();
        int id = t.id;
        if (id == IDK_INTERVAL) {
            // INTERVAL DAY, INTERVAL SECOND
            DbsType type = null;
            t.getToken();
            if (t.id == ID_WORD && t.token.toString().equalsIgnoreCase("day")) {
                type = new DbsType(DbsType.INTERVAL_DAY);
            } else if (t.id == ID_WORD && t.token.toString().equalsIgnoreCase("second")) {
                type = new DbsType(DbsType.INTERVAL_SECOND);
            } else {
                t.throwSyntaxError(12300, 1013);
            }
            t.getToken();
            return type;
        }
        if (id == IDD_AUTOINCREMENT) {
            if (cm == null) t.throwSyntaxError(12300, 1014);
            cm.autoincrement = true;
            t.getToken();
            return new DbsType(DbsType.INTEGER, 8);
        }
        if (!t.typeOf(TYPE_DATATYPE)) t.throwSyntaxError(12300, 1015);
        // optional (length) or (length, scale)
        int length = -1;
        int scale = 0;
        t.getToken();
        if (t.id == IDO_LPARENTHESIS) {
            length = getNumber();
            t.getToken();
            if (t.id == IDO_COMMA) {
                scale = getNumber();
                t.getToken();
            }
            if (t.id != IDO_RPARENTHESIS) t.throwSyntaxError(12300, 1016);
            t.getToken();
        }
        if (id == IDD_TINYINT) return new DbsType(DbsType.INTEGER, length < 0 ? 1 : length);
        if (id == IDD_SMALLINT) return new DbsType(DbsType.INTEGER, length < 0 ? 2 : length);
        if (id == IDD_INTEGER) return new DbsType(DbsType.INTEGER, length < 0 ? 4 : length);
        if (id == IDD_BIGINT) return new DbsType(DbsType.INTEGER, length < 0 ? 8 : length);
        if (id == IDD_NUMERIC) return new DbsType(DbsType.NUMERIC, length < 0 ? 10 : length, scale);
        if (id == IDD_FLOAT) return new DbsType(DbsType.FLOAT);
        if (id == IDD_DOUBLE) return new DbsType(DbsType.DOUBLE);
        if (id == IDD_CHAR) return new DbsType(DbsType.CHAR, length < 0 ? 1 : length);
        if (id == IDD_VARCHAR) return new DbsType(DbsType.VARCHAR, length < 0 ? 1 : length);
        if (id == IDD_BINARY) return new DbsType(DbsType.BINARY, length < 0 ? 1 : length);
        if (id == IDD_BOOLEAN) return new DbsType(DbsType.BOOLEAN);
        if (id == IDD_DATE) return new DbsType(DbsType.DATE);
        if (id == IDD_TIME) return new DbsType(DbsType.TIME);
        return new DbsType(DbsType.DATETIME);
    }

    /**
     * reads a constraint definition, the current token must be CONSTRAINT or the constraint
     * type; the token after the definition is left unread
     */
    private DbsConstraint.Info getConstraintDefinition() throws DbsException {
        DbsConstraint.Info ci = new DbsConstraint.Info();
        if (t.id == IDK_CONSTRAINT) {
            if (t.getToken() != ID_WORD) t.throwSyntaxError(12300, 1017);
            ci.name = t.token.toString();
            t.getToken();
        }
        if (t.id == IDK_PRIMARY_KEY) {
            ci.type = DbsConstraint.TYPE_PRIMARY;
            // PRIMARY KEY NOT UNIQUE
            if (t.getToken() == IDO_NOT) {
                if (t.getToken() != IDK_UNIQUE) t.throwSyntaxError(12300, 1018);
                ci.type = DbsConstraint.TYPE_PRIMARY_NOT_UNIQUE;
            } else {
                t.ungetToken();
            }
        } else if (t.id == IDK_UNIQUE) {
            ci.type = DbsConstraint.TYPE_UNIQUE;
        } else if (t.id == IDK_INDEX) {
            ci.type = DbsConstraint.TYPE_INDEX;
        } else if (t.id == IDK_FOREIGN_KEY) {
            ci.type = DbsConstraint.TYPE_FOREIGN_KEY;
        } else {
            t.throwSyntaxError(12300, 1019);
        }
        getColumnList(ci.colNames, ci.colAscending);
        t.getToken();
        if (t.id == IDK_BLOCK) {
            ci.blockNo = getNumber();
            t.getToken();
        }
        if (ci.type == DbsConstraint.TYPE_FOREIGN_KEY) {
            if (t.id != IDK_REFERENCES) t.throwSyntaxError(12300, 1020);
            if (t.getToken() != ID_WORD) t.throwSyntaxError(12300, 1021);
            ci.refTable = t.token.toString();
            t.getToken();
            if (t.id == IDO_LPARENTHESIS) {
                t.ungetToken();
                getColumnList(ci.refColNames, null);
                t.getToken();
            }
            if (t.id == IDK_BLOCK) {
                ci.refBlockNo = getNumber();
                t.getToken();
            }
        }
        t.ungetToken();
        return ci;
    }

    /**
     * reads ( [&lt;column&gt; [ASC | DESC] [, ...]] ) up to the ')'
     *
     * @param names     gets the column names
     * @param ascending gets a Boolean for every column, or null
     */
    private void getColumnList(Vector names, Vector ascending) throws DbsException {
        if (t.getToken() != IDO_LPARENTHESIS) t.throwSyntaxError(12300, 1022);
        if (t.getToken() == IDO_RPARENTHESIS) return;
        t.ungetToken();
        do {
            if (t.getToken() != ID_WORD) t.throwSyntaxError(12300, 1023);
            names.addElement(t.token.toString());
            boolean asc = true;
            t.getToken();
            if (t.id == IDK_DESC) {
                asc = false;
            } else if (t.id != IDK_ASC) {
                t.ungetToken();
            }
            if (ascending != null) ascending.addElement(new Boolean(asc));
        } while (t.getToken() == IDO_COMMA);
        if (t.id != IDO_RPARENTHESIS) t.throwSyntaxError(12300, 1024);
    }

    private int getNumber() throws DbsException {
        if (t.getToken() != ID_NUMBER) t.throwSyntaxError(12300, 1025);
        return Integer.parseInt(t.token.toString());
    }
}
