package org.renririo.sql;

import org.renririo.DbsException;
import org.renririo.DbsType;
import org.renririo.DbsVariant;

/**
 * <p>SqlBasic is abstract class for all SQL-parsers, that implements base methods that support
 * interpretation of SQL sentences and access to internal Simple SQL structures</p>
 */

public abstract class SqlBasic implements SqlConst {

    /**
     * working object for direct access to tokenizer
     */
    public DbsTokenizer t = new DbsTokenizer();

    /**
     * get qualifiedName from SQL statement, it can be
     * &lt;name&gt; or &lt;prefix&gt;.&lt;name&gt; (db.tname, db.procedurename)
     *
     * @return QualifiedName object for requested sentence
     * @throws DbsException
     */
    protected QualifiedName getQualifiedName() throws DbsException {
        t.getToken();
        if (t.id != ID_WORD) {
            t.throwSyntaxError(12100, 1002);
        }
        QualifiedName qn = new QualifiedName();
        String s = null;
        s = t.token.toString();

        t.getToken(TYPE_LEFT_OPERATOR);
        if (t.id == IDO_PERIOD) {
            t.getToken();
            if (t.id != ID_WORD) {
                t.throwSyntaxError(12100, 1003);
            }
            qn.prefix = s;
            qn.name = t.token.toString();
        } else {
            // A single-part name pushes back the lookahead and leaves prefix unset. "db.tname"
            // gives prefix db and name tname, while "tname" gives only the name.
            t.ungetToken();
            qn.name = s;
        }

        return qn;
    }

    /**
     * check that all SQL sentence is processed, if the is some text in the end of sentence
     * this methods throws excpetions with error 1004
     *
     * @throws DbsException (12100; 1004)
     */
    protected void checkExtraText() throws DbsException {
        // Consumes one token, which must be the end of the statement.
        t.getToken();
        if (t.id != ID_EOF) t.throwSyntaxError(12100, 1004);
    }

    /**
     * parses literal constants, and make DbsVariant
     *
     * @return DbsVariant object that corresponds to the literal in SQL statement
     * @throws DbsException
     */
    protected DbsVariant getLiteral() throws DbsException {
        // Unlike getQualifiedName, this expects the literal's first token to be current already
        // and does not fetch it.
        if (t.id == IDK_INTERVAL) {
            String s = "";
            int intervalType = IDD_INTERVAL_DAY;

            t.getToken();
            if (t.id == IDO_UNARY_MINUS) {
                s = "-";
                t.getToken();
            } else if (t.id == IDO_UNARY_PLUS) {
                t.getToken();
            }

            if (t.id != ID_STRING && t.id != ID_NUMBER) {
                t.throwSyntaxError(12600, 1024);
            }
            s += t.token.toString();

            t.getToken();
            // Only SECOND switches the type; any other word here is consumed and the interval
            // stays in days. INTERVAL -5 SECOND yields "-5" with IDD_INTERVAL_SECOND.
            if (t.id == ID_WORD) {
                 if (t.token.toString().equalsIgnoreCase("second")) {
                     intervalType = IDD_INTERVAL_SECOND;
                 }
            } else {
                t.ungetToken();
            }

            return literalToVariant(intervalType, s);
        } else
            if (t.id == IDD_DATE || t.id == IDD_TIME || t.id == IDD_DATETIME) {
                // Saved because getToken below overwrites t.id.
                int id = t.id;
                if (t.getToken() != ID_STRING) {
                    t.throwSyntaxError(12100, 1007);
                }
                return literalToVariant(id, t.token.toString());
            } else
                if (t.id == ID_STRING || t.id == ID_NUMBER
                        || t.id == ID_FLOAT || t.id == IDK_TRUE
                        || t.id == IDK_FALSE || t.id == IDK_NULL
                        || t.id == IDK_UNKNOWN) {
                    return literalToVariant(t.id, t.token.toString());
                }
        // The null return is reached only if throwSyntaxError returns normally.
        t.throwSyntaxError(12100, 1006);
        return null;
    }

    /**
     * convert literal that is represented
     * in SQL statement as string to DbsVariant
     *
     * @param type  type of the literal (one of ID_NUMBER, ID_STRING, IDK_TRUE, IDK_UNKNOWN, ...)
     * @param value literal string
     * @return DbsVariant object that corresponds to the literal in SQL statement
     */
    public DbsVariant literalToVariant(int type, String value) throws DbsException {
        // This local DbsType shadows the tokenizer field t for the rest of the method.
        DbsType t = new DbsType();
        DbsVariant v = new DbsVariant(t);

        if (type == ID_STRING) {
            // Strings of up to 4 characters get type 256 and longer ones 512. "abcd" is 256 with
            // length 4; "abcde" is 512 with length 5.
            t.type = (value.length() > 4) ? 512 : 256;
            t.length = value.length();
            v.setString(value);
        } else
            if (type == ID_NUMBER) {
                long value2;
                try {
                    // Values beyond the long range also raise NumberFormatException and are
                    // reported as error 1001.
                    value2 = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    throw new DbsException(20200, 1001, "Wrong number format: " + value);
                }
                t.type = 1;
                v.setInteger(value2);

                // number of bytes needed to store the value (1..8)
                int i=1;
                // Counts the bytes of the magnitude, since division truncates toward zero. 255
                // gives 1, 256 gives 2, 65536 gives 3 and -255 gives 1; the loop stops at 8.
                do {
                    value2 = value2 / 256;
                    if (value2 == 0) break;
                    i++;
                } while (i < 8);
                t.length = i;
                return v;
            } else
            if (type == ID_FLOAT) {
                t.type = 8;
                try {
                    v.setDouble(Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    throw new DbsException(20200, 1003, "Wrong number format: " + value);
                }
            } else
                if (type == IDK_TRUE) {
                    t.type = 16;
                    v.setBoolean(true);
                } else
                    if (type == IDK_FALSE) {
                        t.type = 16;
                        v.setBoolean(false);
                    } else
                        if (type == IDK_UNKNOWN || type == IDK_NULL) {
                            t.type = 16;
                            // all values of DbsVariant are initialized to 'unknown' value by default
                        } else
                            if (type == IDD_INTERVAL_DAY || type == IDD_INTERVAL_SECOND) {
                                long value2 = 0;
                                try {
                                    value2 = Long.parseLong(value);
                                } catch (NumberFormatException e) {
                                    throw new DbsException(20200, 1004, "Wrong number format: " + value);
                                }
                                if (type == IDD_INTERVAL_DAY) {
                                    t.type = 65536;
                                    // The cast keeps only the low 32 bits, so a day count outside
                                    // int range wraps; 4294967297 becomes 1.
                                    v.setIntervalDayBits((int)value2);
                                } else {
                                    t.type = 131072;
                                    v.setIntervalSecondBits(value2);
                                }
                            } else
                                if (type == IDD_DATE) {
                                    // Date and time text is stored as given; its format is not
                                    // checked here.
                                    t.type = 4096;
                                    v.setString(value);
                                } else
                                    if (type == IDD_TIME) {
                                        t.type = 8192;
                                        v.setString(value);
                                    } else
                                        if (type == IDD_DATETIME) {
                                            t.type = 16384;
                                            v.setString(value);
                                        } else throw new DbsException(20200, 1002, "Wrong literal format: " + value);
        return v;
    }
}
