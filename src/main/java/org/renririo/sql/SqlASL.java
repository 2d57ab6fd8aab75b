package org.renririo.sql;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.dbms.DbsAuth;
import org.renririo.query.DbsASLStatement;
import org.renririo.query.DbsStatement;

/**
 * <p>SqlASL is parser which interpretes Access Statement Language commands, in general it includes:</p>
 * <ul>
 * <li><strong>CREATE USER</strong> - create new user and set password to it</li>
 * <li><strong>ALTER USER</strong> - change user's password</li>
 * <li><strong>DROP USER</strong> - drop user from database</li>
 * <li><strong>GRANT  </strong> - grant privileges to user</li>
 * <li><strong>REVOKE </strong> - drop privileges to user</li>
 * </ul>
 * <pre>
 * &lt;sql_statement&gt;   ::= &lt;command&gt;
 * &lt;command&gt;         ::= &lt;create&gt;
 * | &lt;alter&gt;
 * | &lt;drop&gt;
 * | &lt;grant&gt;
 * | &lt;revoke&gt;
 * &lt;create&gt;          ::= CREATE USER &lt;user&gt; PASSWORD &lt;password&gt;
 * &lt;alter&gt;           ::= ALTER USER &lt;user&gt; PASSWORD &lt;password&gt;
 * &lt;drop&gt;            ::= DROP USER &lt;user&gt;
 * &lt;grant&gt;           ::= GRANT &lt;privileges&gt; [ON [TABLE] &lt;table&gt;] TO &lt;grantee&gt; [, &lt;grantee&gt;]*  [WITH GRANT OPTION]
 * &lt;revoke&gt;          ::= REVOKE &lt;privileges&gt; [ON [TABLE] &lt;table&gt;] FROM &lt;grantee&gt; [, &lt;grantee&gt;]*
 * </pre>
 */
public class SqlASL extends SqlSCL {

    //////////////////////////////////////////////////////////////////////
    // Access Statement Language
    //////////////////////////////////////////////////////////////////////

    /**
     * <pre>
     * &lt;sql_statement&gt;   ::= &lt;command&gt;
     * &lt;command&gt;         ::= &lt;create&gt;
     *                       | &lt;alter&gt;
     *                       | &lt;drop&gt;
     *                       | &lt;grant&gt;
     *                       | &lt;revoke&gt;
     * &lt;create&gt;          ::= CREATE USER &lt;user&gt; PASSWORD &lt;password&gt;
     * &lt;alter&gt;           ::= ALTER USER &lt;user&gt; PASSWORD &lt;password&gt;
     * &lt;drop&gt;            ::= DROP USER &lt;user&gt;
     * &lt;grant&gt;           ::= GRANT &lt;privileges&gt; [ON [TABLE] &lt;table&gt;] TO &lt;grantee&gt; [, &lt;grantee&gt;]*  [WITH GRANT OPTION]
     * &lt;revoke&gt;          ::= REVOKE &lt;privileges&gt; [ON [TABLE] &lt;table&gt;] FROM &lt;grantee&gt; [, &lt;grantee&gt;]*
     * </pre>
     *
     * @return DbsASLStatement
     * @throws DbsException
     */
    DbsStatement parseASL() throws DbsException {

        DbsASLStatement s = new DbsASLStatement();
        s.sql = t.getText();

        // The current token must already be the statement's leading keyword. CREATE USER, ALTER
        // USER and DROP USER each arrive as one token, so the user name is read next.
        if (t.id == IDK_CREATE_USER || t.id == IDK_ALTER_USER) {
            // 2097153 - create user, 2097154 - alter user
            s.type = t.id == IDK_CREATE_USER ? 2097153 : 2097154;
            s.userName = getAuthIdentifier();
            t.getToken();
            // PASSWORD has no keyword id; it is matched as a plain word in any letter case.
            if (t.id != ID_WORD || !t.token.toString().equalsIgnoreCase("password")) {
                t.throwSyntaxError(12800, 1002);
            }
            s.password = getAuthIdentifier();
        } else if (t.id == IDK_DROP_USER) {
            s.type = 2097155;
            s.userName = getAuthIdentifier();
        } else if (t.id == IDK_GRANT || t.id == IDK_REVOKE) {
            // 2097156 - grant privileges, 2097157 - revoke privileges
            s.type =  t.id == IDK_GRANT ? 2097156 : 2097157;

            do {
                t.getToken();
                if (t.id == IDK_SELECT) {
                    s.priv |= DbsAuth.PRIV_SELECT;

                } else if (t.id == IDK_INSERT) {
                    s.priv |= DbsAuth.PRIV_INSERT;

                } else if (t.id == IDK_DELETE) {
                    s.priv |= DbsAuth.PRIV_DELETE;

                } else if (t.id == IDK_UPDATE) {
                    s.priv |= DbsAuth.PRIV_UPDATE;

                } else if (t.id == IDO_ALL) {
                    // Plain assignment, so ALL discards any privilege bits collected earlier in
                    // the list. Later entries are still OR-ed on top.
                    s.priv = DbsAuth.PRIV_ALL_PRIVILEGES;
                    // Consumes the word after ALL without checking it, so ALL PRIVILEGES and ALL
                    // followed by any other single token are read alike.
                    t.getToken();
                        
                } else t.throwSyntaxError(12800, 1003);
                t.getToken();

            } while (t.id == IDO_COMMA);

            if (t.id == IDK_ON) {
                t.getToken(); // skip optional TABLE
                if (t.id == IDK_TABLE) t.getToken();

                if (t.id != ID_WORD) t.throwSyntaxError(12800, 1004);
                s.tableName = t.token.toString();
                t.getToken();
            }
            if (t.id != IDK_FROM && t.id != IDK_TO) {
                t.throwSyntaxError(12800, 1005);
            }

            Vector granteeList = new Vector();
            
            while(true) {
                granteeList.addElement(getAuthIdentifier());
                t.getToken();
                if (t.id != IDO_COMMA) break;
            } 
            s.grantee = granteeList;

            // The three words are joined with single spaces and compared case-insensitively, so
            // spacing between them in the source does not matter.
            if (t.id == ID_WORD && s.type == 2097156) {
                String extra = t.token.toString();
                t.getToken();
                extra += " "+t.token.toString();
                t.getToken();
                extra += " "+t.token.toString();
                if (extra.equalsIgnoreCase("with grant option")) {
                    s.withGrantOption = true;
                } else t.throwSyntaxError(12800, 1006);
            } else {
                // Pushes back the token read after the grantee list so checkExtraText reads it
                // again. A REVOKE followed by WITH lands here and is then rejected as extra text.
                t.ungetToken();
            }
        }
        checkExtraText();

        return s;
    }

    private DbsAuth.Identifier getAuthIdentifier() throws DbsException {
        DbsAuth.Identifier id = new DbsAuth.Identifier();

        t.getToken();
        String s = t.token.toString();

        // A quoted string of exactly 32 characters is kept as hashId and is never marked public.
        // Other strings and bare words become id.
        if (t.id == ID_STRING && s.length() == 32) id.hashId = s;
        else if (t.id == ID_STRING || t.id == ID_WORD) {
            id.id = s;
            if (s.equalsIgnoreCase("public")) id.pub = true;
        }
        else t.throwSyntaxError(12800, 1001);
        return id;
    }
}
