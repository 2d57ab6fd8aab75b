package org.renririo.sql;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.expressions.DbsExpressionVector;
import org.renririo.expressions.ExpParameter;
import org.renririo.query.DbsDMLStatement;
import org.renririo.query.DbsDeleteQuery;
import org.renririo.query.DbsInsertQuery;
import org.renririo.query.DbsJoinQuery;
import org.renririo.query.DbsQuery;
import org.renririo.query.DbsStatement;
import org.renririo.query.DbsTableQuery;
import org.renririo.query.DbsTopLevelQuery;
import org.renririo.query.DbsUnionQuery;
import org.renririo.query.DbsUpdateQuery;

/**
 * <p>SqlDML is parser which interpretes Data Manipulation Language commands:</p>
 * <pre>
 * &lt;select&gt;      ::= &lt;query&gt; { UNION [ALL] &lt;query&gt; | UNION [ALL] ( &lt;select&gt; ) }
 *                   [ORDER BY &lt;expr&gt; [ASC|DESC] {, &lt;expr&gt; [ASC|DESC]}]
 * &lt;query&gt;       ::= SELECT [DISTINCT|ALL] &lt;expr&gt; [AS &lt;name&gt;] {, ...}
 *                   [FROM &lt;joined&gt; {, &lt;joined&gt;}] [WHERE &lt;expr&gt;]
 *                   [GROUP BY &lt;expr&gt; [ASC|DESC] {, ...}] [HAVING &lt;expr&gt;]
 * &lt;joined&gt;      ::= &lt;item&gt; { [NATURAL] &lt;join&gt; &lt;item&gt; [ON &lt;expr&gt; | USING ( &lt;name&gt; {, &lt;name&gt;} )] }
 * &lt;join&gt;        ::= CROSS JOIN | INNER JOIN | JOIN | LEFT JOIN | RIGHT JOIN
 * &lt;item&gt;        ::= [&lt;prefix&gt;.]&lt;table&gt; [[AS] &lt;name&gt;] | ( &lt;select&gt; ) [[AS] &lt;name&gt;] | ( &lt;joined&gt; ) [[AS] &lt;name&gt;]
 * &lt;insert&gt;      ::= INSERT INTO &lt;table&gt; [( &lt;name&gt; {, &lt;name&gt;} )]
 *                   VALUES ( &lt;expr&gt; {, &lt;expr&gt;} ) {, ( ... )} | &lt;select&gt; | ( &lt;select&gt; )
 * &lt;update&gt;      ::= UPDATE &lt;table&gt; [[AS] &lt;name&gt;] SET &lt;name&gt; = &lt;expr&gt; {, ...} [WHERE &lt;expr&gt;]
 * &lt;delete&gt;      ::= DELETE [FROM] &lt;table&gt; [[AS] &lt;name&gt;] [WHERE &lt;expr&gt;]
 * </pre>
 */
public class SqlDML extends SqlDMLExpressions {

    /**
     * Parses a DML statement; the current token must be its leading keyword (SELECT, INSERT INTO,
     * UPDATE or DELETE). The whole text must be consumed.
     *
     * @return DbsDMLStatement with type and tlq set
     * @throws DbsException
     */
    protected DbsStatement parseDML() throws DbsException {
        DbsDMLStatement st = new DbsDMLStatement();
        st.sql = t.getText();
        if (t.id == IDK_SELECT) {
            st.type = DbsStatement.TYPE_SELECT;
            st.tlq = getSelectQuery();
        } else if (t.id == IDK_INSERT_INTO) {
            st.type = DbsStatement.TYPE_INSERT;
            st.tlq = getInsertQuery();
        } else if (t.id == IDK_UPDATE) {
            st.type = DbsStatement.TYPE_UPDATE;
            st.tlq = getUpdateQuery();
        } else if (t.id == IDK_DELETE) {
            st.type = DbsStatement.TYPE_DELETE;
            st.tlq = getDeleteQuery();
        } else {
            t.throwSyntaxError(12200, 1001);
        }
        checkExtraText();
        return st;
    }

    /**
     * Entered with SELECT as the current token. Reads the query, its UNIONs and ORDER BY; the
     * token that ends it (such as ')') is left unread. A UNION is wrapped in a query that selects
     * all its columns, and ORDER BY then belongs to that wrapper.
     */
    protected DbsTopLevelQuery getSelectQuery() throws DbsException {
        DbsQuery q = getQuerySpecification();
        while (t.getToken() == IDK_UNION) {
            DbsUnionQuery u = new DbsUnionQuery();
            u.left = q;
            if (t.getToken() == IDO_ALL) {
                u.distinct = false;
                t.getToken();
            }
            if (t.id == IDK_SELECT) {
                u.right = getQuerySpecification();
            } else if (t.id == IDO_LPARENTHESIS) {
                if (t.getToken() != IDK_SELECT) t.throwSyntaxError(12200, 1002);
                u.right = getSelectQuery();
                if (t.getToken() != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1003);
            } else {
                t.throwSyntaxError(12200, 1002);
            }
            q = u;
        }
        DbsTopLevelQuery tlq;
        if (q instanceof DbsUnionQuery) {
            tlq = new DbsTopLevelQuery();
            tlq.from.addElement(q);
            tlq.result.addElement(new ExpParameter(null, "*"));
            tlq.resultNames.addElement(null);
        } else {
            tlq = (DbsTopLevelQuery) q;
        }
        if (t.id == IDK_ORDER_BY) {
            getOrderList(tlq.orderBy, tlq.orderAscVector);
        }
        t.ungetToken();
        return tlq;
    }

    /**
     * One SELECT ... [FROM] [WHERE] [GROUP BY] [HAVING] block, entered on SELECT. The token that
     * ends it is put back.
     */
    private DbsTopLevelQuery getQuerySpecification() throws DbsException {
        DbsTopLevelQuery q = new DbsTopLevelQuery();
        t.getToken();
        if (t.id == IDK_DISTINCT) {
            q.distinct = true;
        } else if (t.id != IDO_ALL) {
            t.ungetToken();
        }
        do {
            q.result.addElement(getExpression(EXP_SELECT));
            String name = null;
            t.getToken();
            if (t.id == IDK_AS) {
                t.getToken();
                if (t.id != ID_WORD && t.id != ID_STRING) t.throwSyntaxError(12200, 1004);
                name = t.token.toString();
            } else {
                t.ungetToken();
            }
            q.resultNames.addElement(name);
        } while (t.getToken() == IDO_COMMA);

        if (t.id == IDK_FROM) {
            do {
                q.from.addElement(getJoinedTable());
            } while (t.getToken() == IDO_COMMA);
        }
        if (t.id == IDK_WHERE) {
            q.where.addElement(getExpression(EXP_WHERE));
            t.getToken();
        }
        if (t.id == IDK_GROUP_BY) {
            getOrderList(q.groupBy, q.groupAscVector);
        }
        if (t.id == IDK_HAVING) {
            q.having.addElement(getExpression(EXP_HAVING));
            t.getToken();
        }
        t.ungetToken();
        return q;
    }

    /**
     * Expressions each with optional ASC or DESC, separated by commas. The token after the list
     * is left current.
     */
    private void getOrderList(DbsExpressionVector exprs, Vector ascVector) throws DbsException {
        do {
            exprs.addElement(getExpression(EXP_ORDER));
            boolean asc = true;
            t.getToken();
            if (t.id == IDK_DESC) {
                asc = false;
            } else if (t.id != IDK_ASC) {
                t.ungetToken();
            }
            ascVector.addElement(new Boolean(asc));
        } while (t.getToken() == IDO_COMMA);
    }

    /**
     * A FROM item followed by any number of joins, joined from the left. The token after it is
     * put back.
     */
    private DbsQuery getJoinedTable() throws DbsException {
        DbsQuery q = getFromItem();
        while (true) {
            boolean natural = false;
            int joinType;
            t.getToken();
            if (t.id == IDK_NATURAL) {
                natural = true;
                t.getToken();
            }
            if (t.id == IDK_CROSS_JOIN || t.id == IDK_INNER_JOIN || t.id == IDK_JOIN) {
                joinType = DbsJoinQuery.JOIN_CROSS;
            } else if (t.id == IDK_LEFT_JOIN) {
                joinType = DbsJoinQuery.JOIN_LEFT;
            } else if (t.id == IDK_RIGHT_JOIN) {
                joinType = DbsJoinQuery.JOIN_RIGHT;
            } else {
                if (natural) t.throwSyntaxError(12200, 1005);
                t.ungetToken();
                return q;
            }
            boolean cross = t.id == IDK_CROSS_JOIN;
            DbsJoinQuery jq = new DbsJoinQuery(joinType, q, getFromItem());
            // the join conditions are resolved in the namespace of the join itself
            jq.ownNamespace = true;
            if (natural) {
                jq.mode = DbsJoinQuery.JOIN_NATURAL;
            } else if (!cross) {
                t.getToken();
                if (t.id == IDK_ON) {
                    jq.joinWhere.addElement(getExpression(EXP_JOIN));
                } else if (t.id == IDK_USING) {
                    jq.mode = DbsJoinQuery.JOIN_USING;
                    if (t.getToken() != IDO_LPARENTHESIS) t.throwSyntaxError(12200, 1009);
                    Vector cols = getNameList();
                    jq.joinColumns = new String[cols.size()];
                    cols.copyInto(jq.joinColumns);
                } else {
                    t.throwSyntaxError(12200, 1006);
                }
            }
            q = jq;
        }
    }

    /**
     * A table, a subquery or a joined table in parentheses, with an optional correlation name.
     */
    private DbsQuery getFromItem() throws DbsException {
        if (t.getToken() == IDO_LPARENTHESIS) {
            DbsQuery q;
            if (t.getToken() == IDK_SELECT) {
                q = getSelectQuery();
            } else {
                t.ungetToken();
                q = getJoinedTable();
            }
            if (t.getToken() != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1007);
            q.corName = getCorrelationName();
            return q;
        }
        t.ungetToken();
        return getTableQuery();
    }

    /**
     * [prefix.]table [[AS] name]; the correlation name defaults to the table name.
     */
    private DbsTableQuery getTableQuery() throws DbsException {
        QualifiedName qn = getQualifiedName();
        DbsTableQuery tq = new DbsTableQuery();
        tq.tbPrefix = qn.prefix;
        tq.tbName = qn.name;
        tq.corName = getCorrelationName();
        if (tq.corName == null) tq.corName = qn.name;
        return tq;
    }

    private String getCorrelationName() throws DbsException {
        t.getToken();
        if (t.id == IDK_AS) {
            if (t.getToken() != ID_WORD) t.throwSyntaxError(12200, 1008);
            return t.token.toString();
        }
        if (t.id == ID_WORD) return t.token.toString();
        t.ungetToken();
        return null;
    }

    /**
     * name {, name} ), entered after the '('; the ')' is read.
     */
    private Vector getNameList() throws DbsException {
        Vector names = new Vector();
        do {
            if (t.getToken() != ID_WORD) t.throwSyntaxError(12200, 1010);
            names.addElement(t.token.toString());
        } while (t.getToken() == IDO_COMMA);
        if (t.id != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1011);
        return names;
    }

    private DbsInsertQuery getInsertQuery() throws DbsException {
        DbsInsertQuery iq = new DbsInsertQuery();
        QualifiedName qn = getQualifiedName();
        iq.dest = new DbsTableQuery();
        iq.dest.tbPrefix = qn.prefix;
        iq.dest.tbName = qn.name;
        iq.dest.corName = qn.name;
        t.getToken();
        if (t.id == IDO_LPARENTHESIS) {
            // either a column list or a select in parentheses
            if (t.getToken() == IDK_SELECT) {
                iq.select = getSelectQuery();
                if (t.getToken() != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1012);
                return iq;
            }
            t.ungetToken();
            Vector cols = getNameList();
            iq.setColNames = new String[cols.size()];
            cols.copyInto(iq.setColNames);
            t.getToken();
        }
        if (t.id == IDK_VALUES) {
            do {
                if (t.getToken() != IDO_LPARENTHESIS) t.throwSyntaxError(12200, 1013);
                DbsExpressionVector ev = new DbsExpressionVector();
                do {
                    ev.addElement(getExpression(EXP_VALUES));
                } while (t.getToken() == IDO_COMMA);
                if (t.id != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1014);
                iq.valueTable.addElement(ev);
            } while (t.getToken() == IDO_COMMA);
            t.ungetToken();
        } else if (t.id == IDK_SELECT) {
            iq.select = getSelectQuery();
        } else if (t.id == IDO_LPARENTHESIS && t.getToken() == IDK_SELECT) {
            iq.select = getSelectQuery();
            if (t.getToken() != IDO_RPARENTHESIS) t.throwSyntaxError(12200, 1012);
        } else {
            t.throwSyntaxError(12200, 1015);
        }
        return iq;
    }

    private DbsUpdateQuery getUpdateQuery() throws DbsException {
        DbsUpdateQuery uq = new DbsUpdateQuery();
        uq.from.addElement(getTableQuery());
        if (t.getToken() != IDK_SET) t.throwSyntaxError(12200, 1016);
        do {
            // a column may be written with its table prefix, which is dropped
            QualifiedName col = getQualifiedName();
            if (t.getToken() != IDO_EQUAL) t.throwSyntaxError(12200, 1017);
            uq.uNames.addElement(col.name);
            uq.result.addElement(getExpression(EXP_VALUES));
            uq.resultNames.addElement(null);
        } while (t.getToken() == IDO_COMMA);
        if (t.id == IDK_WHERE) {
            uq.where.addElement(getExpression(EXP_WHERE));
        } else {
            t.ungetToken();
        }
        return uq;
    }

    private DbsDeleteQuery getDeleteQuery() throws DbsException {
        DbsDeleteQuery dq = new DbsDeleteQuery();
        if (t.getToken() != IDK_FROM) t.ungetToken();
        dq.from.addElement(getTableQuery());
        if (t.getToken() == IDK_WHERE) {
            dq.where.addElement(getExpression(EXP_WHERE));
        } else {
            t.ungetToken();
        }
        return dq;
    }
}
