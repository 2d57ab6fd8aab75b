/*
 * Turns SQL text into a stream of tokens that the parsers pull one at a time. setText must come
 * first: it resets the scan position and the history. Each getToken call skips whitespace, records
 * where the token starts, and then picks a reader by the first character: words (checked against
 * the keyword table, with two-word keywords joined), numbers, quoted strings, or one- and
 * two-character operators. ungetToken rewinds to a recorded start so the parser can look ahead.
 * The keyword and function tables are static, filled once by the static initializer, and shared by
 * every instance.
 */
package org.renririo.sql;

import java.util.Hashtable;

import org.renririo.DbsException;

/**
 * <p>DbsTokenizer splits SQL text into tokens for the SQL parsers</p>
 * <p>After getToken, id holds the token id (ID_*, IDO_*, IDK_*, IDD_*, IDF_* of SqlConst) and
 * token its text: strings without quotes ('' gives '), words and keywords as written. Keywords
 * are matched ignoring case; a keyword of two words (CREATE TABLE, GROUP BY, IS NOT, ...) is one
 * token. Function names come back as ID_WORD and are found with function().</p>
 */
public class DbsTokenizer implements SqlConst {

    /**
     * id and type flags of a keyword or function; for a function the lower 4 bits of type are the
     * minimum number of arguments
     */
    public static class Keyword {
        /**
         * The value getToken returns and leaves in the public id field when this keyword is
         * matched.
         */
        public int id;
        /**
         * For keywords this comes from typeOfId; for functions it is TYPE_FUNCTION ORed with the
         * argument count, so replace holds TYPE_FUNCTION | 3 and pi holds TYPE_FUNCTION | 0.
         */
        public int type;

        Keyword(int id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    /**
     * id of the current token
     */
    public int id;

    /**
     * text of the current token
     */
    public StringBuffer token = new StringBuffer();

    // type flags of the current token
    private int type;

    /**
     * Starts empty, so getToken before any setText finds pos >= length and returns ID_EOF.
     */
    private String text = "";

    // scan position, start and end of the current token
    private int pos;
    /**
     * These bound the raw text of the current token, used by tokenToFullString; for a string they
     * include the quotes, while token holds the unquoted text.
     */
    private int tokenStart;
    private int tokenEnd;

    // start positions of the tokens read, for ungetToken
    private int[] history = new int[32];
    /**
     * The number of valid entries in history; getToken pushes one per call and ungetToken pops
     * one.
     */
    private int historySize;

    // keywords, operators and data types by lower case text
    private static Hashtable keywords = new Hashtable();

    // first words of the two-word keywords
    private static Hashtable firstWords = new Hashtable();

    // functions by lower case name
    private static Hashtable functions = new Hashtable();

    static {
        // Each addKeyword call stores the id with its type flags precomputed, and for a two-word
        // text it also records the first word so getToken knows to look ahead.
        addKeyword("add", IDK_ADD);
        addKeyword("alter table", IDK_ALTER_TABLE);
        addKeyword("alter user", IDK_ALTER_USER);
        addKeyword("as", IDK_AS);
        addKeyword("asc", IDK_ASC);
        addKeyword("block", IDK_BLOCK);
        addKeyword("by", IDK_BY);
        addKeyword("case", IDK_CASE);
        addKeyword("column", IDK_COLUMN);
        addKeyword("commit", IDK_COMMIT);
        addKeyword("connect", IDK_CONNECT);
        // Both CONNECT and CONNECT TO are registered: CONNECT followed by any other word comes
        // back alone as IDK_CONNECT.
        addKeyword("connect to", IDK_CONNECT_TO);
        addKeyword("constraint", IDK_CONSTRAINT);
        addKeyword("create", IDK_CREATE);
        addKeyword("create database", IDK_CREATE_DATABASE);
        addKeyword("create table", IDK_CREATE_TABLE);
        addKeyword("create user", IDK_CREATE_USER);
        addKeyword("cross", IDK_CROSS);
        addKeyword("cross join", IDK_CROSS_JOIN);
        addKeyword("current", IDK_CURRENT);
        addKeyword("database", IDK_DATABASE);
        addKeyword("default", IDK_DEFAULT);
        addKeyword("delete", IDK_DELETE);
        addKeyword("desc", IDK_DESC);
        addKeyword("disconnect", IDK_DISCONNECT);
        addKeyword("distinct", IDK_DISTINCT);
        addKeyword("drop", IDK_DROP);
        addKeyword("drop table", IDK_DROP_TABLE);
        addKeyword("drop user", IDK_DROP_USER);
        addKeyword("else", IDK_ELSE);
        addKeyword("end", IDK_END);
        addKeyword("false", IDK_FALSE);
        addKeyword("fetch close", IDK_FETCH_CLOSE);
        addKeyword("fetch meta", IDK_FETCH_META);
        addKeyword("fetch next", IDK_FETCH_NEXT);
        addKeyword("fetch schema", IDK_FETCH_SCHEMA);
        addKeyword("foreign key", IDK_FOREIGN_KEY);
        addKeyword("from", IDK_FROM);
        addKeyword("grant", IDK_GRANT);
        addKeyword("group by", IDK_GROUP_BY);
        addKeyword("having", IDK_HAVING);
        addKeyword("index", IDK_INDEX);
        addKeyword("inner", IDK_INNER);
        addKeyword("inner join", IDK_INNER_JOIN);
        addKeyword("insert", IDK_INSERT);
        addKeyword("insert into", IDK_INSERT_INTO);
        addKeyword("interval", IDK_INTERVAL);
        addKeyword("join", IDK_JOIN);
        // LEFT is not a keyword by itself, so LEFT not followed by JOIN comes back as ID_WORD and
        // the parser can find it with function("left").
        addKeyword("left join", IDK_LEFT_JOIN);
        addKeyword("natural", IDK_NATURAL);
        addKeyword("null", IDK_NULL);
        addKeyword("on", IDK_ON);
        addKeyword("open", IDK_OPEN);
        addKeyword("open database", IDK_OPEN_DATABASE);
        addKeyword("order", IDK_ORDER);
        addKeyword("order by", IDK_ORDER_BY);
        addKeyword("primary", IDK_PRIMARY);
        addKeyword("primary key", IDK_PRIMARY_KEY);
        addKeyword("references", IDK_REFERENCES);
        addKeyword("right join", IDK_RIGHT_JOIN);
        addKeyword("select", IDK_SELECT);
        addKeyword("revoke", IDK_REVOKE);
        addKeyword("rollback", IDK_ROLLBACK);
        addKeyword("set", IDK_SET);
        addKeyword("set autocommit", IDK_SET_AUTOCOMMIT);
        addKeyword("set connection", IDK_SET_CONNECTION);
        addKeyword("set transaction", IDK_SET_TRANSACTION);
        addKeyword("shutdown", IDK_SHUTDOWN);
        addKeyword("table", IDK_TABLE);
        addKeyword("then", IDK_THEN);
        addKeyword("to", IDK_TO);
        addKeyword("true", IDK_TRUE);
        addKeyword("union", IDK_UNION);
        addKeyword("unique", IDK_UNIQUE);
        addKeyword("unknown", IDK_UNKNOWN);
        addKeyword("update", IDK_UPDATE);
        addKeyword("use", IDK_USE);
        addKeyword("using", IDK_USING);
        addKeyword("values", IDK_VALUES);
        addKeyword("when", IDK_WHEN);
        addKeyword("where", IDK_WHERE);

        // operators written as words; IN and BETWEEN come back as operators
        addKeyword("is", IDO_IS);
        // With both entries present, IS NOT is one token, and IS followed by anything else returns
        // IDO_IS.
        addKeyword("is not", IDO_IS_NOT);
        addKeyword("exists", IDO_EXISTS);
        addKeyword("any", IDO_ANY);
        addKeyword("all", IDO_ALL);
        addKeyword("in", IDO_IN);
        addKeyword("between", IDO_BETWEEN);
        addKeyword("not between", IDO_NOT_BETWEEN);
        addKeyword("like", IDO_LIKE);
        addKeyword("not like", IDO_NOT_LIKE);
        addKeyword("escape", IDO_ESCAPE);
        // NOT NULL is not registered as a pair, so it comes as IDO_NOT followed by IDK_NULL, which
        // is the sequence getColumnDefinition in SqlDDL expects.
        addKeyword("not", IDO_NOT);
        addKeyword("and", IDO_AND);
        addKeyword("or", IDO_OR);

        // data types
        addKeyword("tinyint", IDD_TINYINT);
        addKeyword("smallint", IDD_SMALLINT);
        addKeyword("bigint", IDD_BIGINT);
        addKeyword("integer", IDD_INTEGER);
        // An alias: INT gives the same id as INTEGER, so the parsers cannot tell them apart.
        addKeyword("int", IDD_INTEGER);
        addKeyword("numeric", IDD_NUMERIC);
        addKeyword("float", IDD_FLOAT);
        addKeyword("double", IDD_DOUBLE);
        addKeyword("char", IDD_CHAR);
        addKeyword("varchar", IDD_VARCHAR);
        addKeyword("binary", IDD_BINARY);
        addKeyword("boolean", IDD_BOOLEAN);
        addKeyword("date", IDD_DATE);
        addKeyword("time", IDD_TIME);
        addKeyword("datetime", IDD_DATETIME);
        // TIMESTAMP maps to the DATETIME id, so it gets the same type flags, including
        // TYPE_LITERAL.
        addKeyword("timestamp", IDD_DATETIME);
        addKeyword("autoincrement", IDD_AUTOINCREMENT);

        // columns without brackets
        addKeyword("rownum", IDF_ROWNUM);
        addKeyword("dbs_rowptr", IDF_DBS_ROWPTR);
        addKeyword("dbs_leftptr", IDF_DBS_LEFTPTR);
        addKeyword("dbs_rightptr", IDF_DBS_RIGHTPTR);
        addKeyword("dbs_parentptr", IDF_DBS_PARENTPTR);
        addKeyword("dbs_primaryptr", IDF_DBS_PRIMARYPTR);
        addKeyword("dbs_color", IDF_DBS_COLOR);
        addKeyword("dbs_allocsize", IDF_DBS_ALLOCSIZE);
        addKeyword("current_date", IDF_CURRENT_DATE);
        addKeyword("current_time", IDF_CURRENT_TIME);
        addKeyword("current_timestamp", IDF_CURRENT_TIMESTAMP);

        // The function table is separate from keywords, so getToken never returns these ids; a
        // name such as avg comes back as ID_WORD and is resolved through function().
        addFunction("avg", IDF_AVG, 1);
        addFunction("count", IDF_COUNT, 1);
        addFunction("max", IDF_MAX, 1);
        addFunction("min", IDF_MIN, 1);
        addFunction("stddev", IDF_STDDEV, 1);
        addFunction("sum", IDF_SUM, 1);
        addFunction("acos", IDF_MATH_ACOS, 1);
        addFunction("asin", IDF_MATH_ASIN, 1);
        addFunction("atan", IDF_MATH_ATAN, 1);
        addFunction("atan2", IDF_MATH_ATAN2, 2);
        addFunction("cos", IDF_MATH_COS, 1);
        addFunction("exp", IDF_MATH_EXP, 1);
        addFunction("ln", IDF_MATH_LN, 1);
        // Zero means pi may be called with no arguments.
        addFunction("pi", IDF_MATH_PI, 0);
        addFunction("power", IDF_MATH_POWER, 2);
        addFunction("sin", IDF_MATH_SIN, 1);
        addFunction("sqrt", IDF_MATH_SQRT, 1);
        addFunction("tan", IDF_MATH_TAN, 1);
        addFunction("bitand", IDF_MATH_BITAND, 2);
        addFunction("bitor", IDF_MATH_BITOR, 2);
        addFunction("bitxor", IDF_MATH_BITXOR, 2);
        addFunction("abs", IDF_MATH_ABS, 1);
        addFunction("ceiling", IDF_MATH_CEILING, 1);
        addFunction("floor", IDF_MATH_FLOOR, 1);
        addFunction("sign", IDF_MATH_SIGN, 1);
        addFunction("round", IDF_ROUND, 1);
        addFunction("trunc", IDF_TRUNC, 1);
        addFunction("ascii", IDF_TEXT_ASCII, 1);
        addFunction("chr", IDF_TEXT_CHR, 1);
        addFunction("instr", IDF_TEXT_INSTR, 2);
        addFunction("left", IDF_TEXT_LEFT, 2);
        addFunction("length", IDF_TEXT_LENGTH, 1);
        addFunction("char_length", IDF_TEXT_LENGTH, 1);
        addFunction("lower", IDF_TEXT_LOWER, 1);
        addFunction("lpad", IDF_TEXT_LPAD, 2);
        addFunction("ltrim", IDF_TEXT_LTRIM, 1);
        addFunction("md5", IDF_TEXT_MD5, 1);
        addFunction("replace", IDF_TEXT_REPLACE, 3);
        addFunction("right", IDF_TEXT_RIGHT, 2);
        addFunction("rpad", IDF_TEXT_RPAD, 2);
        addFunction("rtrim", IDF_TEXT_RTRIM, 1);
        addFunction("substring", IDF_TEXT_SUBSTRING, 2);
        addFunction("substr", IDF_TEXT_SUBSTRING, 2);
        addFunction("trim", IDF_TEXT_TRIM, 1);
        addFunction("upper", IDF_TEXT_UPPER, 1);
        addFunction("coalesce", IDF_CASE_COALESCE, 1);
        addFunction("decode", IDF_CASE_DECODE, 3);
        addFunction("nullif", IDF_CASE_NULLIF, 2);
        addFunction("group_num", IDF_GROUP_NUM, 1);
        addFunction("group_row", IDF_GROUP_ROW, 1);
        // Because day and second are only functions, INTERVAL DAY reads DAY as ID_WORD, which is
        // what getType in SqlDDL compares against.
        addFunction("day", IDF_TIME_DAY, 1);
        addFunction("hour", IDF_TIME_HOUR, 1);
        addFunction("minute", IDF_TIME_MINUTE, 1);
        addFunction("month", IDF_TIME_MONTH, 1);
        addFunction("second", IDF_TIME_SECOND, 1);
        addFunction("year", IDF_TIME_YEAR, 1);
        addFunction("timezone_hour", IDF_TIME_TIMEZONE_HOUR, 1);
        addFunction("timezone_minute", IDF_TIME_TIMEZONE_MINUTE, 1);
        // extract, now and cast register a minimum of zero arguments.
        addFunction("extract", IDF_TIME_EXTRACT, 0);
        addFunction("now", IDF_TIME_NOW, 0);
        addFunction("cast", IDF_CAST, 0);
        addFunction("to_char", IDF_CAST_TO_CHAR, 1);
        addFunction("to_date", IDF_CAST_TO_DATE, 1);
        addFunction("to_integer", IDF_CAST_TO_INTEGER, 1);
        addFunction("to_timestamp", IDF_CAST_TO_TIMESTAMP, 1);
        addFunction("currval", IDF_SEQ_CURRVAL, 1);
        addFunction("nextval", IDF_SEQ_NEXTVAL, 1);
        addFunction("setval", IDF_SEQ_SETVAL, 2);
    }

    /**
     * The stored first word only signals that a lookahead is worth trying; getToken looks up the
     * joined text in keywords. For that reason CREATE, which several pairs share, still matches
     * every CREATE pair even though firstWords keeps only the last text put under it.
     */
    private static void addKeyword(String text, int id) {
        keywords.put(text, new Keyword(id, typeOfId(id)));
        int i = text.indexOf(' ');
        if (i > 0) firstWords.put(text.substring(0, i), text);
    }

    /**
     * The argument count shares bits with TYPE_FUNCTION, so it must fit in the four low bits the
     * Keyword comment describes.
     */
    private static void addFunction(String name, int id, int args) {
        functions.put(name, new Keyword(id, TYPE_FUNCTION | args));
    }

    /**
     * type flags of a token id
     */
    private static int typeOfId(int id) {
        // The checks run in order and the first match wins, so literal ids are classified before
        // any of the ranges below can claim them.
        if (id == ID_NUMBER || id == ID_FLOAT || id == ID_STRING || id == IDK_TRUE
            || id == IDK_FALSE || id == IDK_NULL || id == IDK_UNKNOWN || id == IDK_INTERVAL)
            return TYPE_LITERAL;
        // DATE, TIME and TIMESTAMP also start a literal: DATE '2004-01-31'
        if (id == IDD_DATE || id == IDD_TIME || id == IDD_DATETIME)
            return TYPE_DATATYPE | TYPE_LITERAL;
        // DATE, TIME and DATETIME are already handled above, so only the other data types in this
        // range, AUTOINCREMENT included, get TYPE_DATATYPE alone.
        if (id >= IDD_TINYINT && id <= IDD_AUTOINCREMENT)
            return TYPE_DATATYPE;
        // These are the columns written without brackets, such as ROWNUM or CURRENT_DATE.
        if ((id >= IDF_SYS_COLS_FIRST && id <= IDF_SYS_COLS_LAST)
            || (id >= IDF_TIME_COLS_FIRST && id <= IDF_TIME_COLS_LAST))
            return TYPE_FLAT_FUNCTION;
        // Brackets, comma and period are structural and get their own flag, separate from the
        // expression operators.
        if (id == IDO_LPARENTHESIS || id == IDO_RPARENTHESIS || id == IDO_COMMA
            || id == IDO_PERIOD)
            return TYPE_GENERAL_OPERATOR;
        // operators that take only the operand on their right
        if (id == IDO_UNARY_MINUS || id == IDO_UNARY_PLUS || id == IDO_NOT
            || id == IDO_EXISTS || id == IDO_ANY || id == IDO_ALL)
            return TYPE_RIGHT_OPERATOR;
        // operators that follow an operand
        if (id > IDO_EXPR_OPERATOR_FIRST && id < IDO_EXPR_OPERATOR_LAST)
            return TYPE_LEFT_OPERATOR;
        // This range covers the SQL keywords from ADD to WHERE.
        if (id >= IDK_ADD && id <= IDK_WHERE)
            return TYPE_SQL;
        // Ids that match none of the checks, such as ID_WORD or ID_EOF, get no flags, so typeOf
        // returns false for every mask.
        return 0;
    }

    /**
     * This clears the history, so a following ungetToken cannot reach back into the previous text.
     */
    public void setText(String text) {
        this.text = text;
        pos = 0;
        tokenStart = 0;
        tokenEnd = 0;
        historySize = 0;
        // id reads ID_EOF until the first getToken.
        id = ID_EOF;
        type = 0;
        token.setLength(0);
    }

    public String getText() {
        return text;
    }

    /**
     * the text that follows the current token (with a token put back by ungetToken)
     */
    String getRestText() {
        // SqlDDL calls this right after reading the table name to keep the remaining text as the
        // statement body; after an ungetToken the put-back token is included.
        return text.substring(pos).trim();
    }

    /**
     * reads the next token, before an operand: '-' and '+' are unary
     *
     * @return id of the token, ID_EOF (0) at the end of the text
     */
    public int getToken() throws DbsException {
        // With TYPE_NORMAL the mask lacks TYPE_LEFT_OPERATOR, so '-' and '+' are read as unary and
        // '(' is never taken as the outer join.
        return getToken(TYPE_NORMAL);
    }

    /**
     * reads the next token; mask tells which kind of token is expected: with TYPE_LEFT_OPERATOR
     * (after an operand) '-' and '+' are the binary operators and "(+)" is the outer join,
     * without it they are the unary operators and '('
     *
     * @return id of the token, ID_EOF (0) at the end of the text
     */
    public int getToken(int mask) throws DbsException {
        // The history array is grown before the push: when all 32 slots are full it doubles to 64,
        // and so on.
        if (historySize == history.length) {
            int[] h = new int[history.length * 2];
            System.arraycopy(history, 0, h, 0, historySize);
            history = h;
        }
        int len = text.length();
        while (pos < len && Character.isWhitespace(text.charAt(pos))) pos++;
        // The position is saved after the whitespace skip, so after an ungetToken the next
        // getToken starts directly at the token.
        history[historySize++] = pos;
        tokenStart = pos;
        token.setLength(0);
        // The end of text is also pushed to history, so an ungetToken after reading ID_EOF works
        // like any other.
        if (pos >= len) {
            tokenEnd = pos;
            return setToken(ID_EOF);
        }
        char c = text.charAt(pos);
        // A word starts with a letter or an underscore; digits and '$' are allowed only after the
        // first character (see isWordChar).
        if (Character.isLetter(c) || c == '_') {
            readWord();
            Keyword k = (Keyword) keywords.get(token.toString().toLowerCase());
            String pair = (String) firstWords.get(token.toString().toLowerCase());
            if (pair != null) {
                // a two-word keyword?
                int save = pos;
                while (pos < len && Character.isWhitespace(text.charAt(pos))) pos++;
                int start = pos;
                while (pos < len && isWordChar(text.charAt(pos))) pos++;
                // For GROUP   by the lookup key is "group by", which matches; the token then
                // becomes the text as written, spaces and case included.
                Keyword k2 = (Keyword) keywords.get(
                    (token.toString() + " " + text.substring(start, pos)).toLowerCase());
                if (k2 != null) {
                    token.setLength(0);
                    token.append(text.substring(tokenStart, pos));
                    k = k2;
                } else {
                    // No pair matched, so the second word stays unread, for example INSERT
                    // followed by a table name.
                    pos = save;
                }
            }
            tokenEnd = pos;
            // An unknown word still passes through setToken, which gives it type flags of 0.
            if (k == null) return setToken(ID_WORD);
            id = k.id;
            type = k.type;
            return id;
        }
        // A leading period counts as a number only when a digit follows it: .5 is a number, while
        // a.b reads the period as IDO_PERIOD.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < len
            && Character.isDigit(text.charAt(pos + 1)))) {
            return readNumber();
        }
        if (c == '\'') {
            return readString();
        }
        // Single-character tokens are consumed here; any character the switch does not list keeps
        // ID_UNKNOWN, which leaves it to the parser to report.
        pos++;
        int tid = ID_UNKNOWN;
        // n is the character after c, or 0 at the end of the text, so the two-character checks
        // never read past the end.
        char n = pos < len ? text.charAt(pos) : 0;
        switch (c) {
            case '(':
                tid = IDO_LPARENTHESIS;
                // Only after an operand is ( + ) taken as one token; spaces inside it are allowed,
                // and the position jumps past the closing bracket.
                if ((mask & TYPE_LEFT_OPERATOR) != 0) {
                    // outer join: (+)
                    int p = pos;
                    while (p < len && Character.isWhitespace(text.charAt(p))) p++;
                    if (p < len && text.charAt(p) == '+') {
                        p++;
                        while (p < len && Character.isWhitespace(text.charAt(p))) p++;
                        if (p < len && text.charAt(p) == ')') {
                            pos = p + 1;
                            tid = IDO_OUTER_JOIN;
                        }
                    }
                }
                break;
            case ')': tid = IDO_RPARENTHESIS; break;
            case ',': tid = IDO_COMMA; break;
            case '.': tid = IDO_PERIOD; break;
            case '*': tid = IDO_MULTIPLY; break;
            case '/': tid = IDO_DIVIDE; break;
            case '%': tid = IDO_REMAINDER; break;
            case '^': tid = IDO_EXPONENT; break;
            case '+':
                tid = (mask & TYPE_LEFT_OPERATOR) != 0 ? IDO_PLUS : IDO_UNARY_PLUS;
                break;
            case '-':
                tid = (mask & TYPE_LEFT_OPERATOR) != 0 ? IDO_MINUS : IDO_UNARY_MINUS;
                break;
            case '=': tid = IDO_EQUAL; break;
            case '<':
                tid = IDO_LESS;
                // Both <= and <> are read as one token, with <> giving the same id as !=.
                if (n == '=') {pos++; tid = IDO_LESSEQUAL;}
                else if (n == '>') {pos++; tid = IDO_NOTEQUAL;}
                break;
            case '>':
                tid = IDO_GREATER;
                if (n == '=') {pos++; tid = IDO_GREATEREQUAL;}
                break;
            case '!':
                // A lone '!' or a lone '|' stays ID_UNKNOWN but still takes one character.
                if (n == '=') {pos++; tid = IDO_NOTEQUAL;}
                break;
            case '|':
                if (n == '|') {pos++; tid = IDO_CONCAT;}
                break;
        }
        tokenEnd = pos;
        // Operator tokens keep their raw text, for example "<>" or "( + )".
        token.append(text.substring(tokenStart, pos));
        return setToken(tid);
    }

    /**
     * This centralises setting id and type together, so typeOf always matches the current id.
     */
    private int setToken(int tid) {
        id = tid;
        type = typeOfId(tid);
        return id;
    }

    /**
     * The '$' is accepted inside words, so a$b reads as one ID_WORD.
     */
    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    private void readWord() {
        int len = text.length();
        while (pos < len && isWordChar(text.charAt(pos))) pos++;
        token.append(text.substring(tokenStart, pos));
    }

    /**
     * Traces: "12" gives ID_NUMBER, "12.5" and "12." give ID_FLOAT because the dot is consumed
     * even with no digits after it, and "1.5e-3" gives ID_FLOAT.
     */
    private int readNumber() {
        int len = text.length();
        int tid = ID_NUMBER;
        while (pos < len && Character.isDigit(text.charAt(pos))) pos++;
        if (pos < len && text.charAt(pos) == '.') {
            tid = ID_FLOAT;
            pos++;
            while (pos < len && Character.isDigit(text.charAt(pos))) pos++;
        }
        // The exponent is taken only when a digit follows the optional sign; in "1e" or "1E+x" the
        // E is left unread, so the number is ID_NUMBER 1 and the E starts the next word.
        if (pos < len && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            // mantissa: 1E10, 1.5e-3
            int p = pos + 1;
            if (p < len && (text.charAt(p) == '+' || text.charAt(p) == '-')) p++;
            if (p < len && Character.isDigit(text.charAt(p))) {
                tid = ID_FLOAT;
                pos = p;
                while (pos < len && Character.isDigit(text.charAt(pos))) pos++;
            }
        }
        tokenEnd = pos;
        token.append(text.substring(tokenStart, pos));
        return setToken(tid);
    }

    /**
     * pos starts on the opening quote, and the first step skips it.
     */
    private int readString() throws DbsException {
        int len = text.length();
        pos++;
        while (true) {
            // Text that ends before a closing quote is a syntax error; tokenEnd is set first so
            // the message shows everything from the opening quote to the end.
            if (pos >= len) {
                tokenEnd = pos;
                setToken(ID_UNKNOWN);
                throwSyntaxError(12000, 1001);
            }
            // For 'it''s', the first quote of the pair is appended and the second is skipped,
            // which gives it's; a single quote ends the loop without being appended.
            char c = text.charAt(pos++);
            if (c == '\'') {
                // '' inside a string stands for one quote
                if (pos < len && text.charAt(pos) == '\'') {
                    pos++;
                } else {
                    break;
                }
            }
            token.append(c);
        }
        tokenEnd = pos;
        return setToken(ID_STRING);
    }

    /**
     * puts the current token back, so getToken reads it again; called again, it puts back the
     * token before it
     */
    public void ungetToken() {
        // Only the position is rewound: id, type and token keep the put-back token's values until
        // the next getToken. If nothing has been read since setText, this does nothing.
        if (historySize > 0) pos = history[--historySize];
    }

    /**
     * true if the current token has any of the type flags in mask
     */
    public boolean typeOf(int mask) {
        // Any one shared bit is enough, so a DATE token satisfies both TYPE_DATATYPE and
        // TYPE_LITERAL.
        return (type & mask) != 0;
    }

    /**
     * finds a function by name, ignoring case
     *
     * @return id and type of the function, or null if there is no such function
     */
    public Keyword function(String name) {
        // Returns the Keyword with the minimum argument count in its low type bits.
        return (Keyword) functions.get(name.toLowerCase());
    }

    /**
     * the current token as written in the text, strings with their quotes
     */
    public String tokenToFullString() {
        // At the end of text the slice would be empty, so a readable phrase is returned for error
        // messages.
        if (id == ID_EOF) return "end of statement";
        return text.substring(tokenStart, tokenEnd);
    }

    /**
     * throws syntax error at the current token
     *
     * @param group error group of the parser
     * @param no    error number in the group
     * @throws DbsException always
     */
    public void throwSyntaxError(int group, int no) throws DbsException {
        // Every parser error goes through here, and the message quotes the token as written in the
        // text.
        throw new DbsException(group, no, "Syntax error near: " + tokenToFullString());
    }
}
