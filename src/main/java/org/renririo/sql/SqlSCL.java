package org.renririo.sql;

import java.sql.Connection;

import org.renririo.DbsException;
import org.renririo.query.DbsSCLStatement;
import org.renririo.query.DbsStatement;

public class SqlSCL extends SqlDML {
  DbsStatement parseSCL() throws DbsException{
    DbsSCLStatement st = new DbsSCLStatement();
    if (t.id == 1100 || t.id == 1075){// connect statement
        st.type = 262145;
        // 1100 appends c and 1075 appends o to whatever fmode st.p already holds.
        String fmode = st.p.getProperty("fmode","");
        if (t.id == 1100){
            fmode += "c";
        }else{
            fmode += "o";
        }
        st.p.setProperty("fmode",fmode);
        t.getToken();
        // The file name must be token 2030. Any non-zero token after it starts an alias,
        // optionally preceded by 1035.
        if (t.id != 2030) t.throwSyntaxError(12400, 
                            1001);

        st.fileName = t.token.toString();//connect or load to file
        if (t.getToken() != 0){//there is an alias
            if (t.id == 1035) t.getToken(); //skip AS
            if (t.id != 2020)
                t.throwSyntaxError(12400, 
                            1002);
            st.alias = t.token.toString();
        }
    } else if (t.id == 1135){
        st.type = 262146;
        t.getToken();
        // 41603 selects every connection, 1116 the current one and an identifier a named one. The
        // error here is raised with code 6500 directly, not through throwSyntaxError.
        if (t.id == 41603) {st.all = true;}
        else if (t.id == 1116) {st.current = true;}
        else if (t.id == 2020){//connection name
            st.alias = t.token.toString();
        }
        else throw new DbsException(
            6500,
            1003, 
                      new StringBuffer("Wrong connection name: ").append(t.tokenToFullString()).toString()); 
    } else if (t.id == 1386){//current connection
        st.type = 262150;
        t.getToken();//get connection name
        if (t.id == 2020) st.alias = t.token.toString();
        else throw new DbsException(
            6500,
            1009, 
                      new StringBuffer("Wrong connection name: ").append(t.tokenToFullString()).toString()); 
    } else if (t.id == 1385){//autocommit
        st.type = 262149;
        t.getToken();
        // Any word but off, in any case, turns autocommit on.
        st.autocommit = !(t.token.toString().equalsIgnoreCase("off"));
    } else if(t.id == 1387) {//currently only transaction isolation set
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
    } else if (t.id == 1375){
	st.type = 262148;
    } else if (t.id == 1067){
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
