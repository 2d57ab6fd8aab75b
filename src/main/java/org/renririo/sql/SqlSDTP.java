/*
 * Parses the command text already positioned in the shared tokenizer t into a DbsSDTPStatement,
 * and also reads column definitions and rows of data values from fresh text. parseSDTP starts from
 * the token the caller has read, while parseColumnsMetadata and parseData first call t.setText, so
 * they replace whatever text t held. Data values are typed by the DbsVariant array passed in, one
 * entry per column position.
 */
package org.renririo.sql;

import java.util.Vector;

import org.renririo.DbsException;
import org.renririo.DbsVariant;
import org.renririo.dbms.DbsColumn;
import org.renririo.expressions.DbsExpression;
import org.renririo.query.DbsSDTPStatement;
import org.renririo.query.DbsStatement;

public class SqlSDTP extends SqlASL {

  /**
   * Every command gets type 1048577, and cmd tells them apart. Ids and row counts are kept as raw
   * token text, so FETCH NEXT c 10 stores c and 10 unchecked.
   */
  protected DbsStatement parseSDTP() throws DbsException{
      DbsSDTPStatement st = new DbsSDTPStatement();
      st.type = 1048577;
      if (t.id == IDK_FETCH_NEXT){
          st.cmd = DbsSDTPStatement.CMD_FETCH_NEXT;
          t.getToken();
          st.id = t.token.toString();
          t.getToken();
          st.rowCount = t.token.toString();
      } else if (t.id == IDK_FETCH_META){
          st.cmd = DbsSDTPStatement.CMD_FETCH_META;
          t.getToken();
          st.id = t.token.toString();
      } else if (t.id == IDK_FETCH_CLOSE){
          st.cmd = DbsSDTPStatement.CMD_FETCH_CLOSE;
          t.getToken();
          st.id = t.token.toString();
          // Only the token already read is tested. IDO_ALL in place of an id switches to closing
          // all, and its text still lands in st.id.
          if (t.id == IDO_ALL) st.cmd = DbsSDTPStatement.CMD_FETCH_CLOSE_ALL;
      } else if (t.id == IDK_FETCH_SCHEMA){
          t.getToken();
          String word = t.token.toString();
          if (word.equalsIgnoreCase("COLUMNS")){//fetch schema columns tablename
              st.cmd = DbsSDTPStatement.CMD_FETCH_SCHEMA_COLUMNS;
          } else {
              // Any word other than COLUMNS must be followed by two more words that, joined with
              // single spaces, spell BEST ROW IDENTIFIER in any case; otherwise it is error 1002.
              t.getToken();
              word = word + " " + t.token.toString();
              t.getToken();
              word = word + " " + t.token.toString();
              if (!word.equalsIgnoreCase("BEST ROW IDENTIFIER")) {
                   t.throwSyntaxError(12700,
                        1002);
              }
              st.cmd = DbsSDTPStatement.CMD_FETCH_SCHEMA_BEST_ROW_IDENTIFIER;
          }
          // Both schema forms end with the table name, which is split into name and prefix.
          QualifiedName qname = getQualifiedName();
          st.tbName = qname.name;
          st.tbPrefix = qname.prefix;
      } else if (t.id == IDK_SHUTDOWN){
          st.cmd = DbsSDTPStatement.CMD_SHUTDOWN;
      } else {
          t.throwSyntaxError(12700,
                        1001);
      }
      return st;
  }

  public void parseColumnsMetadata(String sql, Vector colNames, Vector colTypes) throws DbsException{
      t.setText(sql);
      // One column definition per pass, separated by IDO_COMMA. colNames and colTypes gain entries
      // at the same index.
      do {
        t.getToken();
        DbsColumn.Meta colMeta = getColumnDefinition();
        colNames.addElement(colMeta.name);
        colTypes.addElement(colMeta.type);
        t.getToken();
      } while (t.id == IDO_COMMA);
  }

  /**
   * Rows are read while each one starts with '(', and the first other token ends parsing without
   * error. A row may hold fewer values than valueTypes has entries, but a value beyond its length
   * is error 1003.
   */
  public void parseData(String text, Vector data, DbsVariant[] valueTypes) throws DbsException{
       t.setText(text);
       while (true){
            Vector row = new Vector();
            if (t.getToken() != IDO_LPARENTHESIS) break;
            boolean end = false;
            int colIndex = 0;
            while (!end) {
                t.getToken();
                if (t.id == IDO_RPARENTHESIS) {
                    end = true;
                    data.addElement(row);
                } else
                if (colIndex >= valueTypes.length)
                    throw new DbsException(12700,
                        1003,
                        "Wrong data package.");
                else{
                    // The variant takes the declared type of its column before the parsed value is
                    // set into it.
                    DbsVariant value = new DbsVariant(valueTypes[colIndex].type);
                    // An IDO_COMMA where a value is expected stands for null, so (1,,3) gives 1,
                    // null, 3. A trailing comma before ')' adds nothing.
                    if (t.id == IDO_COMMA) {//null value
                        value.setNull();
                    } else {//get expression
                        t.ungetToken();
                        DbsExpression expr = getExpression(EXP_VALUES);
                        value.setValue(expr.getValue());
                        // A comma after the value is consumed; any other token, normally ')', is
                        // put back for the next pass.
                        if (t.getToken() != IDO_COMMA)
                            t.ungetToken();//last column
                    }
                    row.addElement(value);
                    colIndex++;
                }
            }
        }
  }
}
