package org.renririo.sql;

import java.sql.Connection;

import org.renririo.DbsException;
import org.renririo.query.DbsSCLStatement;
import org.renririo.query.DbsStatement;

public class SqlSCL extends SqlDML {
  DbsStatement parseSCL() throws DbsException{
    DbsSCLStatement st = new DbsSCLStatement();
    if (t.id == IDK_CREATE_DATABASE || t.id == IDK_CONNECT_TO){// connect statement
        st.type = 262145;
        // IDK_CREATE_DATABASE appends c and IDK_CONNECT_TO appends o to whatever fmode st.p
        // already holds.
        String fmode = st.p.getProperty("fmode","");
        if (t.id == IDK_CREATE_DATABASE){
            fmode += "c";
        }else{
            fmode += "o";
        }
        st.p.setProperty("fmode",fmode);
        t.getToken();
        // The file name must be an ID_STRING token. Any token but ID_EOF after it starts an alias,
        // optionally preceded by IDK_AS.
        if (t.id != ID_STRING) t.throwSyntaxError(12400, 
                            1001);

        st.fileName = t.token.toString();//connect or load to file
        if (t.getToken() != ID_EOF){//there is an alias
            if (t.id == IDK_AS) t.getToken(); //skip AS
            if (t.id != ID_WORD)
                t.throwSyntaxError(12400, 
                            1002);
            st.alias = t.token.toString();
        }
    } else if (t.id == IDK_DISCONNECT){
        st.type = 262146;
        t.getToken();
        // IDO_ALL selects every connection, IDK_CURRENT the current one and an identifier a named
        // one. The error here is raised with code 6500 directly, not through throwSyntaxError.
        if (t.id == IDO_ALL) {st.all = true;}
        else if (t.id == IDK_CURRENT) {st.current = true;}
        else if (t.id == ID_WORD){//connection name
            st.alias = t.token.toString();
        }
        else throw new DbsException(
            6500,
            1003, 
                      new StringBuffer("Wrong connection name: ").append(t.tokenToFullString()).toString()); 
    } else if (t.id == IDK_SET_CONNECTION){//current connection
        st.type = 262150;
        t.getToken();//get connection name
        if (t.id == ID_WORD) st.alias = t.token.toString();
        else throw new DbsException(
            6500,
            1009, 
                      new StringBuffer("Wrong connection name: ").append(t.tokenToFullString()).toString()); 
    } else if (t.id == IDK_SET_AUTOCOMMIT){//autocommit
        st.type = 262149;
        t.getToken();
        // Any word but off, in any case, turns autocommit on.
        st.autocommit = !(t.token.toString().equalsIgnoreCase("off"));
    } else if(t.id == IDK_SET_TRANSACTION) {//currently only transaction isolation set
            st.type = 262151;
            t.getToken();
            // Only SERIALIZABLE and READ COMMITTED are accepted, mapped to the java.sql.Connection
            // constants.
            if (!t.token.toString().equalsIgnoreCase("isolation"))
                t.throwSyntaxError(12400,
					1005);
            t.getToken();
            if (!t.token.toString().equalsIgnoreCase("level"))
                t.throwSyntaxError(12400,
					1006);
            t.getToken();
            if (t.token.toString().equalsIgnoreCase("serializable")) {
                st.transactionIsolation = Connection.TRANSACTION_SERIALIZABLE;
            } else if (t.token.toString().equalsIgnoreCase("read")) {
                t.getToken();
                if (!t.token.toString().equalsIgnoreCase("committed"))
                    t.throwSyntaxError(12400,
					1008);
                st.transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
            } else {t.throwSyntaxError(12400,
					1007);}
    } else if (t.id == IDK_ROLLBACK){
	st.type = 262148;
    } else if (t.id == IDK_COMMIT){
	st.type = 262147;
    } else
       t.throwSyntaxError(12400, 
                           1004);
    // Every form, including those that read nothing after the keyword, passes through
    // checkExtraText.
    checkExtraText();
    return st;
 }

}
