package org.renririo.sql;

/**
 * <p>SqlConst is interface with all well-known constants used during SQL processing</p>
 */

public interface SqlConst {
    //////////////////////////////////////////////////////////////////////
    // definitions of constants that are used for SQL tokenizer (DbsTokenizer)
    // these types are valid for following properties:
    //   - type of the expected token
    //   - type of the current token
    //   - type of the token that added to SQL line, while processing/reparsing
    //////////////////////////////////////////////////////////////////////

    // main flags
    /**
     * flags type: DDL, operators available
     */
    static final int TYPE_DDL = 0x00000001;

    /**
     * flags type: DML, operators available
     */
    static final int TYPE_DML = 0x00000002;

    /**
     * flags type: SCL, operators available
     */
    static final int TYPE_SCL = 0x00000004;

    /**
     * operator SDTP
     */
    static final int TYPE_SDTP = 0x01000000;

    /**
     * operator ASL
     */
    static final int TYPE_ASL = 0x02000000;

    /**
     * flags type: DDL, DML, SCL operators available
     */
    static final int TYPE_GENERAL = TYPE_DDL | TYPE_DML | TYPE_SCL;

    /**
     * flags type: DDL, LDDL operators available
     */
    static final int TYPE_LDDL = 0x00000008;

    /**
     * flags type: DATATYPE token
     */
    static final int TYPE_DATATYPE = 0x00000010;

    /**
     * flags type: LITERAL token
     */
    static final int TYPE_LITERAL  = 0x00000020;

    /**
     * flags type: left operator or function
     */
    static final int TYPE_LEFT_OPERATOR  = 0x00000040;

    /**
     * flags type: right operator or function
     */
    static final int TYPE_RIGHT_OPERATOR = 0x00000080;

    /**
     * flags type: general operator
     */
    static final int TYPE_GENERAL_OPERATOR = 0x00000100;

    /**
     * flags type: all expression-operators
     */
    static final int TYPE_EXPR_OPERATOR = TYPE_LEFT_OPERATOR | TYPE_RIGHT_OPERATOR;

    /**
     * flags type: all operators
     */
    static final int TYPE_ALL_OPERATORS = TYPE_GENERAL_OPERATOR | TYPE_EXPR_OPERATOR;

    /**
     * flags type: keyword, used in intter SQL parsing
     */
    static final int TYPE_SQL = 0x00000200;

    /**
     * flags type: SQL function
     */
    static final int TYPE_FUNCTION = 0x00000400;

    /**
     * flags type: SQL function without argument(s)
     * when this type is used, number of arguments must present in next filed in lower 4 bits
     */
    static final int TYPE_FLAT_FUNCTION = 0x00000800;

    /**
     * to be able to pass 1..15 number of arguments for every flat function
     */
    static final int TYPE_FUNC_ARGNUM = 0x0000000F;

    /**
     * partial control structure - token that must be optionally included to expression,
     * but without it expression is still valid
     */
    static final int TYPE_PARTIAL = 0x00001000;

    /**
     * partial control structure - token that must be optionally included to expression, it is used
     * to distinct different type of optional token,
     * currently OPTPARTIAL are used to make difference between WHERE, HAVING and JOIN ON expressions
     */
    static final int TYPE_OPTPARTIAL = 0x00002000;

    /**
     * mask of TYPE_PARTIAL & TYPE_OPTPARTIAL bits
     */
    static final int TYPE_PARTIAL_KIND = 0x00003000;

    /**
     * mask for main flags, used if token may be of any type
     */
    static final int TYPE_ALL = 0xFFFFFFFF;

    /**
     * mask for normal flags type, used if token may not be left operator
     */
    static final int TYPE_NORMAL = TYPE_ALL & ~TYPE_LEFT_OPERATOR;

    //////////////////////////////////////////////////////////////////////
    // item types that are returned by tokenizer
    //////////////////////////////////////////////////////////////////////

    /**
     * symbolic token - End Of File, or end of SQL line</p>
     */
    static final int ID_EOF = 0;

    /**
     * symbolic token - numeric literal in SQL statement</p>
     * numeric literal is sequence of at least one digit, without decimal point and mantissa
     */
    static final int ID_NUMBER = 2010;

    /**
     * symbolic token - float literal in SQL statement</p>
     * float literal is sequence of at least one digit, with decimal point or mantissa
     */
    static final int ID_FLOAT = 2011;

    /**
     * symbolic token - word token in SQL statement</p>
     * word token is sequence started with alphabet symbol and consisted of at least one symbol
     * (while alphabetic, digit and underscore are allowed)
     */
    static final int ID_WORD = 2020;

    /**
     * symbolic token - string literal in SQL statement</p>
     * string literal is sequence of at least one character, started and ended with qoutes
     */
    static final int ID_STRING = 2030;

    /**
     * symbolic token - unknown token in SQL statement</p>
     * unknown token appears when tokenizer returns symbol, that can't be anyhow cathegorized
     */
    static final int ID_UNKNOWN = 2040;

    /**
     * ID_PART - partial token (numberic/float/identifier that is too long),
     * it is cut according to long restrictions, rest of token is occured to token buffer
     */
    static final int ID_PART = 2041;

    /**
     * left parenthesis (open bracket)</p>
     * This token may be used in normal conditions
     */
    static final int IDO_LPARENTHESIS = 3010;

    /**
     * right parenthesis (close bracket)</p>
     * This token may be used in normal conditions
     */
    static final int IDO_RPARENTHESIS = 3020;

    /**
     * comma (list divider)</p>
     * This token may be used in normal conditions
     */
    static final int IDO_COMMA = 3070;

    /**
     * period (odbc divider, identifier divider, etc)</p>
     * This token may be used in normal conditions
     */
    static final int IDO_PERIOD = 3080;

    /**
     * binary operators that supports encoding numbers, that follow operator name (->outer_join)
     * used for internal operator header encoding
     */
    static final int IDO_EXPR_OPERATOR_FIRST = 40000;

    /**
     * outer join
     */
    static final int IDO_OUTER_JOIN        = 40101;

    /**
     * one-argument unary minus
     */
    static final int IDO_UNARY_MINUS       = 40201;

    /**
     * one-argument unary plus
     */
    static final int IDO_UNARY_PLUS        = 40202;

    /**
     * math operator that supports [almost] all data types that can be fetched from database</p>
     * this value point to first order of mathematical operators
     */
    static final int IDO_MATH_OPERATOR_FIRST  = 41001;

    /**
     * 'exponent' is numeric-specifc math operator</p>
     */
    static final int IDO_EXPONENT          = 41101;

    /**
     * 'multiply', 'divide' and 'remainder' is numeric-specifc math operator</p>
     */
    static final int IDO_MULTIPLY          = 41201;

    /**
     * Shares the 412xx block with MULTIPLY and REMAINDER, while PLUS and MINUS use 413xx; the
     * hundreds digit groups these operators.
     */
    static final int IDO_DIVIDE            = 41202;

    static final int IDO_REMAINDER         = 41203;

    /**
     * 'plus' and 'minus' is math operator that supports [almost] all data types that can be fetched from database</p>
     */
    static final int IDO_PLUS              = 41301;

    /**
     * IDO_MATH_OPERATOR_LAST shares this value, so inclusive range checks end at MINUS. A math
     * operator added above it needs LAST raised too.
     */
    static final int IDO_MINUS             = 41302;

    /**
     * this value point to last order of mathematical operators</p>
     */
    static final int IDO_MATH_OPERATOR_LAST = 41302;

    /**
     * 'concat' operator is used for string/mixed operations
     */
    static final int IDO_CONCAT            = 41401;

    /**
     * NULL-compatible operator
     */
    static final int IDO_IS                = 41501;

    /**
     * NULL-compatible operator
     */
    static final int IDO_IS_NOT            = 41502;

    /**
     * Subquery existence check
     */
    static final int IDO_EXISTS            = 41601;

    /**
     * Scalar field operation with results of subquery
     */
    static final int IDO_ANY               = 41602;

    /**
     * Scalar field operation with results of subquery
     */
    static final int IDO_ALL               = 41603;

    /**
     * field existense in limited value list
     */
    static final int IDO_IN                = 41604;

    /**
     * IDO_BETWEEN is &lt;field&gt; BETWEEN &lt;value1&gt; AND &lt;value2&gt;</p>
     */
    static final int IDO_BETWEEN           = 42401;

    /**
     * IDO_BETWEEN_AND is &lt;value1&gt; AND &lt;value2&gt;</p>
     * Since this operator belongs to IDO_BETWEEN, it cannot be run directly
     */
    static final int IDO_BETWEEN_AND       = 42402;

    /**
     * IDO_NOT_BETWEEN is &lt;field&gt; NOT BETWEEN &lt;value1&gt; AND &lt;value2&gt;</p>
     */
    static final int IDO_NOT_BETWEEN       = 42403;

    /**
     * IDO_NOT_BETWEEN_AND is &lt;value1&gt; AND &lt;value2&gt;</p>
     * Since this operator belongs to IDO_NOT_BETWEEN, it cannot be run directly
     */
    static final int IDO_NOT_BETWEEN_AND   = 42404;

    /**
     * The LIKE family uses 42501 to 42504, while ESCAPE alone takes 42601.
     */
    static final int IDO_LIKE              = 42501;

    static final int IDO_LIKE_ESCAPE       = 42502;

    static final int IDO_NOT_LIKE          = 42503;

    static final int IDO_NOT_LIKE_ESCAPE   = 42504;

    static final int IDO_ESCAPE            = 42601;

    /**
     * this value point to first order of comparission operators</p>
     */
    public static final int IDO_COMP_OPERATOR_FIRST = 43601;

    /**
     * Equals IDO_COMP_OPERATOR_FIRST; the six comparison ids are contiguous from 43601 to 43606.
     * Any value placed between them would fall inside the comparison range.
     */
    static final int IDO_EQUAL             = 43601;

    static final int IDO_LESS              = 43602;

    static final int IDO_GREATER           = 43603;

    static final int IDO_LESSEQUAL         = 43604;

    static final int IDO_GREATEREQUAL      = 43605;

    /**
     * Equals IDO_COMP_OPERATOR_LAST, closing the comparison range.
     */
    static final int IDO_NOTEQUAL          = 43606;

    /**
     * this value point to last order of comparission operators</p>
     */
    public static final int IDO_COMP_OPERATOR_LAST = 43606;

    /**
     * this value point to first order of logical opearators</p>
     */
    public static final int IDO_NOT                = 44701;

    /**
     * AND and OR at 44901 lie above the comparison range and below IDO_EXPR_OPERATOR_LAST at
     * 49999.
     */
    public static final int IDO_AND                = 44801;

    public static final int IDO_OR                 = 44901;

    /**
     * this value point to last of binary expression operators</p>
     */
    public static final int IDO_EXPR_OPERATOR_LAST = 49999;

    //////////////////////////////////////////////////////////////////////
    // key words
    //////////////////////////////////////////////////////////////////////

    static final int IDK_ADD               = 1020;

    /**
     * Keyword ids sit in 1020 to 1480, apart from token kinds (0 and 2010 to 2041) and operators
     * (3010 and up). getLiteral tests t.id against ids from several of these groups in one chain.
     */
    static final int IDK_ALTER_TABLE       = 1030;

    /**
     * SqlASL takes this single token as the whole ALTER USER prefix and reads the user name right
     * after it; CREATE_USER and DROP_USER work the same way.
     */
    static final int IDK_ALTER_USER        = 1032;

    static final int IDK_AS                = 1035;

    static final int IDK_ASC               = 1037;

    static final int IDK_BLOCK             = 1045;

    static final int IDK_BY                = 1050;

    static final int IDK_BETWEEN           = 1060;

    static final int IDK_CASE              = 1063;

    static final int IDK_COLUMN            = 1065;

    static final int IDK_COMMIT            = 1067;

    static final int IDK_CONNECT           = 1070;

    static final int IDK_CONNECT_TO        = 1075;

    static final int IDK_CONSTRAINT        = 1080;

    static final int IDK_CREATE            = 1090;

    static final int IDK_CREATE_DATABASE   = 1100;

    static final int IDK_CREATE_TABLE      = 1110;

    static final int IDK_CREATE_USER       = 1112;

    static final int IDK_CROSS             = 1114;

    static final int IDK_CROSS_JOIN        = 1115;

    static final int IDK_CURRENT           = 1116;

    static final int IDK_DATABASE          = 1120;

    static final int IDK_DEFAULT           = 1125;

    static final int IDK_DELETE            = 1130;

    static final int IDK_DESC              = 1133;

    static final int IDK_DISCONNECT        = 1135;

    static final int IDK_DISTINCT          = 1140;

    static final int IDK_DROP              = 1150;

    static final int IDK_DROP_TABLE        = 1155;

    static final int IDK_DROP_USER         = 1157;

    static final int IDK_ELSE              = 1160; // ELSE for CASE

    static final int IDK_END               = 1165;

    static final int IDK_FALSE             = 1170;

    static final int IDK_FETCH_CLOSE       = 1173;

    static final int IDK_FETCH_META        = 1174;

    static final int IDK_FETCH_NEXT        = 1175;

    static final int IDK_FETCH_SCHEMA      = 1176;

    static final int IDK_FOREIGN_KEY       = 1178;

    static final int IDK_FROM              = 1180;

    /**
     * GRANT and REVOKE at 1372 both open the privilege list parsed in SqlASL.
     */
    static final int IDK_GRANT             = 1185;

    static final int IDK_GROUP_BY          = 1190;

    static final int IDK_HAVING            = 1200;

    static final int IDK_IN                = 1250;

    static final int IDK_INDEX             = 1252;

    static final int IDK_INNER             = 1254;

    static final int IDK_INNER_JOIN        = 1255;

    static final int IDK_INSERT            = 1260;

    static final int IDK_INSERT_INTO       = 1265;

    /**
     * After this keyword getLiteral reads an optional sign, a string or number, and an optional
     * SECOND.
     */
    static final int IDK_INTERVAL          = 1270;

    static final int IDK_JOIN              = 1275;

    static final int IDK_LEFT_JOIN         = 1280;

    static final int IDK_NATURAL           = 1295;

    static final int IDK_NULL              = 1300;

    /**
     * Introduces the optional table of a GRANT or REVOKE; the name after it must be a single word,
     * with no prefix.
     */
    static final int IDK_ON                = 1310;

    static final int IDK_OPEN              = 1320;

    static final int IDK_OPEN_DATABASE     = 1325;

    static final int IDK_ORDER             = 1330;

    static final int IDK_ORDER_BY          = 1340;

    static final int IDK_PRIMARY           = 1360;

    static final int IDK_PRIMARY_KEY       = 1363;

    static final int IDK_REFERENCES        = 1364;

    static final int IDK_RIGHT_JOIN        = 1365;

    /**
     * In GRANT and REVOKE, SELECT maps to DbsAuth.PRIV_SELECT; INSERT, DELETE and UPDATE map to
     * their own privilege bits the same way.
     */
    static final int IDK_SELECT            = 1370;

    static final int IDK_REVOKE            = 1372;

    static final int IDK_ROLLBACK          = 1375;

    static final int IDK_SET               = 1380;

    static final int IDK_SET_AUTOCOMMIT    = 1385;

    static final int IDK_SET_CONNECTION    = 1386;

    static final int IDK_SET_TRANSACTION   = 1387;

    static final int IDK_SHUTDOWN          = 1390;

    /**
     * Optional after ON in GRANT and REVOKE and skipped when present.
     */
    static final int IDK_TABLE             = 1400;

    static final int IDK_THEN              = 1405;

    /**
     * SqlASL requires TO or FROM before the grantee list.
     */
    static final int IDK_TO                = 1410;

    /**
     * TRUE and FALSE at 1170 become type 16 literals holding true or false.
     */
    static final int IDK_TRUE              = 1420;

    static final int IDK_UNION             = 1430;

    static final int IDK_UNIQUE            = 1440;

    /**
     * UNKNOWN and NULL at 1300 both become type 16 literals with no value set.
     */
    static final int IDK_UNKNOWN           = 1445;

    static final int IDK_UPDATE            = 1450;

    static final int IDK_USE               = 1460;

    static final int IDK_USING             = 1465;

    static final int IDK_VALUES            = 1470;

    static final int IDK_WHEN              = 1475;

    static final int IDK_WHERE             = 1480;

    //////////////////////////////////////////////////////////////////////
    // data types (literal definition orders will be used)
    //////////////////////////////////////////////////////////////////////

    static final int IDD_TINYINT           = 15010;

    static final int IDD_SMALLINT          = 15020;

    static final int IDD_BIGINT            = 15030;

    static final int IDD_INTEGER           = 15040;

    static final int IDD_NUMERIC           = 15050;

    static final int IDD_FLOAT             = 15060;

    static final int IDD_DOUBLE            = 15070;

    static final int IDD_CHAR              = 15080;

    static final int IDD_VARCHAR           = 15090;

    static final int IDD_BINARY            = 15095;

    static final int IDD_BOOLEAN           = 15100;

    /**
     * getLiteral takes DATE, TIME and DATETIME as prefixes that must be followed by a string
     * literal; they map to types 4096, 8192 and 16384.
     */
    static final int IDD_DATE              = 15110;

    static final int IDD_TIME              = 15120;

    static final int IDD_DATETIME          = 15130;

    /**
     * getLiteral passes this and INTERVAL_SECOND to literalToVariant as the literal type, which
     * maps them to 65536 and 131072.
     */
    static final int IDD_INTERVAL_DAY      = 15140;

    static final int IDD_INTERVAL_SECOND   = 15150;

    static final int IDD_AUTOINCREMENT     = 15160;

    //////////////////////////////////////////////////////////////////////
    // SQL reserved identifiers, that already resolved inside tokenizer
    // we suport soe predefined identifiers that correspond to columns, that may be added to result
    // these functions are resolved as names, and don't have parrents (reserved names)
    //////////////////////////////////////////////////////////////////////

    static final int IDF_SYS_COLS_FIRST      = 20010;

    /**
    * ROWNUM identifier</p>
    * ROWNUM enumerates all rows in current SELECT
    */
    static final int IDF_ROWNUM              = 20010;

    /**
     * Equals ROWPTR. The pointer range 20020 to 20060 lies inside the system-column range 20010 to
     * 20080, so a pointer id also passes a system-column check.
     */
    static final int IDF_DBS_PTR_FIRST       = 20020;

    /**
    * DBS_ROWPTR identifier</p>
    * DBS_ROWPTR retrieves current row pointer
    */
    static final int IDF_DBS_ROWPTR          = 20020;

    /**
    * DBS_LEFTPTR identifier</p>
    * DBS_LEFTPTR retrieves current row 'left' pointer, that links all rows
    * in infinite loop
    */
    static final int IDF_DBS_LEFTPTR         = 20030;

    /**
    * DBS_RIGHTPTR identifier</p>
    * DBS_RIGHTPTR retrieves current row 'right' pointer, that may link all rows
    * into tree - for that we must have at least one row, that have NULL 'right' ptr
    */
    static final int IDF_DBS_RIGHTPTR        = 20040;

    /**
    * DBS_PARENTPTR identifier</p>
    * DBS_PARENTPTR retrieves current row 'parent' pointer, that may link all rows
    * into tree - for that we must have at least one row, that have NULL 'parent' ptr
    */
    static final int IDF_DBS_PARENTPTR       = 20050;

    /**
    * DBS_PRIMARYPTR identifier</p>
    * DBS_PRIMARYPTR retrieves current row 'primary' pointer, that links all rows
    * in infinite loop
    */
    static final int IDF_DBS_PRIMARYPTR      = 20060;

    /**
     * Equals PRIMARYPTR; COLOR and ALLOCSIZE fall in the system-column range but outside the
     * pointer range.
     */
    static final int IDF_DBS_PTR_LAST        = 20060;

    /**
    * DBS_COLOR identifier</p>
    * DBS_COLOR retrieves current row color (used in pathfinding algorithms)
    * it supports following values:
    *   0 - absent (cell not accessed at all)
    *   1 - gray (cell path finding not finished)
    *   2 - black (path finding finished in whole)
    *   3 - gray+border (contains end path node, so it's shared between 2 (or more) paths)
    *   4 - black+border (contains end path node, so it's shared between 2 (or more) paths)
    */
    static final int IDF_DBS_COLOR           = 20070;

    /**
    * DBS_ALLOCSIZE identifier</p>
    * DBS_ALLOCSIZE retrieves current row allocated size
    */
    static final int IDF_DBS_ALLOCSIZE       = 20080;

    /**
     * Equals ALLOCSIZE, closing the system-column range.
     */
    static final int IDF_SYS_COLS_LAST       = 20080;

    //////////////////////////////////////////////////////////////////////
    // SQL aggregations
    //////////////////////////////////////////////////////////////////////

    static final int IDF_AGT_FIRST           = 23010;

    /**
     * AVG - Average value
     */
    static final int IDF_AVG                 = 23010;

    /**
     * COUNT - Count of all not-null elements
     */
    static final int IDF_COUNT               = 23020;

    /**
     * MAX - Max value of all not-null elements
     */
    static final int IDF_MAX                 = 23030;

    /**
     * MIN - Min value of all not-null elements
     */
    static final int IDF_MIN                 = 23040;

    /**
     * stddev - Standart deviation of set of values
     */
    static final int IDF_STDDEV              = 23060;

    /**
     * SUM - Sum of all not-null elements
     */
    static final int IDF_SUM                 = 23070;

    /**
     * Equals SUM; 23050 is unassigned inside the aggregate range.
     */
    static final int IDF_AGT_LAST            = 23070;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // these functions/operators are not agregational themselves, but can be used
    // while grouping (x=MAX(y))
    //////////////////////////////////////////////////////////////////////

    static final int IDF_MATH_FIRST          = 26010;

    /**
     * Equals IDF_MATH_FIRST and ACOS; the real subrange runs from 26010 to 26130.
     */
    static final int IDF_MATH_REAL_FIRST     = 26010;

    /**
     * ACOS - Trigonometric function
     */
    static final int IDF_MATH_ACOS           = 26010;

    /**
     * ASIN - Trigonometric function
     */
    static final int IDF_MATH_ASIN           = 26020;

    /**
     * ATAN - Trigonometric function
     */
    static final int IDF_MATH_ATAN           = 26030;

    /**
     * ATAN2 - Trigonometric function
     */
    static final int IDF_MATH_ATAN2          = 26040;

    /**
     * COS - Trigonometric function
     */
    static final int IDF_MATH_COS            = 26050;

    /**
     * EXP - Exponent
     */
    static final int IDF_MATH_EXP            = 26060;

    /**
     * LN - Logarithm
     */
    static final int IDF_MATH_LN             = 26070;

    /**
     * PI - Returns PI = 3,1415926535897931
     */
    static final int IDF_MATH_PI             = 26080;

    /**
     * POWER - Power of value
     */
    static final int IDF_MATH_POWER          = 26100;

    /**
     * SIN - Trigonometric function
     */
    static final int IDF_MATH_SIN            = 26110;

    /**
     * SQRT - Square root function
     */
    static final int IDF_MATH_SQRT           = 26120;

    /**
     * TAN - Trigonometric function
     */
    static final int IDF_MATH_TAN            = 26130;

    /**
     * Equals TAN, closing the real subrange below the bit subrange at 26210.
     */
    static final int IDF_MATH_REAL_LAST      = 26130;


    /**
     * Bit functions occupy 26210 to 26230 and stay inside the overall math range.
     */
    static final int IDF_MATH_BIT_FIRST      = 26210;

    /**
     * BITAND - logical And of bits
     */
    static final int IDF_MATH_BITAND         = 26210;

    /**
     * BITOR - logical Or of bits
     */
    static final int IDF_MATH_BITOR          = 26220;

    /**
     * BITXOR - logical xOr of bits
     */
    static final int IDF_MATH_BITXOR         = 26230;

    /**
     * Equals BITXOR, the last bit function.
     */
    static final int IDF_MATH_BIT_LAST       = 26230;



    /**
     * The N subrange runs from ABS at 26310 to SIGN at 26350.
     */
    static final int IDF_MATH_N_FIRST        = 26310;

    /**
     * ABS - Absolute value
     */
    static final int IDF_MATH_ABS            = 26310;

    /**
     * CEILING - Ceiling function
     */
    static final int IDF_MATH_CEILING        = 26330;

    /**
     * FLOOR - Floor function
     */
    static final int IDF_MATH_FLOOR          = 26340;

    /**
     * SIGN - Returns -1, 0 or 1 depending on the sign of a value
     */
    static final int IDF_MATH_SIGN           = 26350;

    /**
     * Equals SIGN and also marks the end of the overall math range.
     */
    static final int IDF_MATH_N_LAST         = 26350;

    /**
     * Equals IDF_MATH_N_LAST, so the overall math range 26010 to 26350 covers the real, bit and N
     * subranges. ROUND and TRUNC at 27010 and 27020 lie outside it.
     */
    static final int IDF_MATH_LAST           = 26350;


    /**
     * ROUND - rounds value to specified number of positions after decimal
     */
    static final int IDF_ROUND               = 27010;

    /**
     * TRUNC - truncates value to specified number of positions after decimal
     */
    static final int IDF_TRUNC               = 27020;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // these functions always operate on NULL data as NULL values, that is correct
    // these functions/operators can be used in other functions (ASCII(UPPER(x)), etc)
    //////////////////////////////////////////////////////////////////////

    static final int IDF_TEXT_FIRST           = 28010;

    /**
     * ASCII - Returns ASCII code of first character
     */
    static final int IDF_TEXT_ASCII           = 28010;

    /**
     * CHR - Returns symbol of ASCII
     */
    static final int IDF_TEXT_CHR             = 28020;

    /**
     * INSTR - Return position of string fragment
     */
    static final int IDF_TEXT_INSTR           = 28030;

    /**
     * LEFT - Returns specified number of characters, from left
     */
    static final int IDF_TEXT_LEFT            = 28040;

    /**
     * LENGTH - Returns length of string without trailing spaces
     */
    static final int IDF_TEXT_LENGTH          = 28050;

    /**
     * LOWER - Returns string in lowercase
     */
    static final int IDF_TEXT_LOWER           = 28060;

    /**
     * LPAD - Left pad; fills space from left
     */
    static final int IDF_TEXT_LPAD            = 28070;

    /**
     * LTRIM -  Left trim; removes spaces from left
     */
    static final int IDF_TEXT_LTRIM           = 28080;

    /***
     * MD5 - returns md5 hash code
     */
    static final int IDF_TEXT_MD5             = 28085;

    /***
     * REPLACE - changes substring to other substring
     */
    static final int IDF_TEXT_REPLACE         = 28090;

    /**
     * RIGHT - Returns specified number of characters, from right
     */
    static final int IDF_TEXT_RIGHT           = 28100;

    /**
     * RPAD - Right pad; fills space from right
     */
    static final int IDF_TEXT_RPAD            = 28110;

    /**
     * RTRIM - Right trim; removes spaces from right
     */
    static final int IDF_TEXT_RTRIM           = 28120;

    /**
     * SUBSTRING - Use for getting substring
     */
    static final int IDF_TEXT_SUBSTRING       = 28130;

    /**
     * TRIM - Trims spaces from string
     */
    static final int IDF_TEXT_TRIM            = 28140;

    /**
     * UPPER - Returns string in uppercase
     */
    static final int IDF_TEXT_UPPER           = 28150;

    /**
     * Equals UPPER; MD5 at 28085 sits inside the text range between LTRIM and REPLACE.
     */
    static final int IDF_TEXT_LAST            = 28150;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // CASE-like functions
    //////////////////////////////////////////////////////////////////////

    static final int IDF_CASE_FIRST          = 29010;

    /**
     * searched case
     */
    static final int IDF_CASE_SEARCHED       = 29010;

    /**
     * simple case
     */
    static final int IDF_CASE_SIMPLE         = 29020;

    /**
     * COALESCE - Returns first not-NULL expression
     */
    static final int IDF_CASE_COALESCE       = 29030;

    /**
     * DECODE - Compatible with Oracle
     */
    static final int IDF_CASE_DECODE         = 29040;

    /**
     * NULLIF - Returns NULL if source expression equal to specified expression
     */
    static final int IDF_CASE_NULLIF         = 29050;

    /**
     * Equals NULLIF; GROUP_NUM and GROUP_ROW follow at 29110 and 29120, outside the CASE range.
     */
    static final int IDF_CASE_LAST           = 29050;

    /**
     * SQL grouping functions
     * GROUP_NUM - numver of groupped rows
     */
    static final int IDF_GROUP_NUM           = 29110;

    /**
     * SQL grouping functions
     * GROUP_ROW - groupped raw result
     */
    static final int IDF_GROUP_ROW           = 29120;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // time functions
    //////////////////////////////////////////////////////////////////////

    /**
     * Time functions
     */
    static final int IDF_TIME_FIRST              = 30010;

    /**
     * Equals DAY and IDF_TIME_FIRST, so the field range starts the time range.
     */
    static final int IDF_TIME_FIELD_FIRST        = 30010;

    /**
     * The time field ids run in alphabetical order, not by unit size. Comparing two of them says
     * nothing about which unit is finer; MINUTE is below MONTH and SECOND is above both.
     */
    static final int IDF_TIME_DAY                = 30010;

    static final int IDF_TIME_HOUR               = 30020;

    static final int IDF_TIME_MINUTE             = 30030;

    static final int IDF_TIME_MONTH              = 30040;

    static final int IDF_TIME_SECOND             = 30050;

    static final int IDF_TIME_YEAR               = 30060;

    static final int IDF_TIME_TIMEZONE_HOUR      = 30070;

    static final int IDF_TIME_TIMEZONE_MINUTE    = 30080;

    /**
     * Equals TIMEZONE_MINUTE; EXTRACT and NOW are in the time range but not in the field range.
     */
    static final int IDF_TIME_FIELD_LAST         = 30080;


    /**
     * EXTRACT
     */
    static final int IDF_TIME_EXTRACT            = 30090;

    /**
     * NOW
     */
    static final int IDF_TIME_NOW                = 30100;

    /**
     * Equals NOW, closing the time range 30010 to 30100.
     */
    static final int IDF_TIME_LAST               = 30100;

    /**
     * time functions, that may be included to SQL without brackets
     */
    static final int IDF_TIME_COLS_FIRST         = 30210;

    /**
     * CURRENT_DATE - detects current date
     */
    static final int IDF_CURRENT_DATE            = 30210;

    /**
     * CURRENT_TIME - detects current time
     */
    static final int IDF_CURRENT_TIME            = 30220;

    /**
     * CURRENT_TIMESTAMP - detects current timestamp
     */
    static final int IDF_CURRENT_TIMESTAMP       = 30230;

    /**
     * Equals CURRENT_TIMESTAMP; the bracketless time columns run from 30210 to 30230.
     */
    static final int IDF_TIME_COLS_LAST          = 30230;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // cast functions
    //////////////////////////////////////////////////////////////////////

    /**
     * Cast function
     */
    static final int IDF_CAST                    = 30410;

    /**
     * Starts one step above IDF_CAST, so this range holds only the target-specific forms and
     * excludes the generic CAST id at 30410.
     */
    static final int IDF_CAST_FIRST              = 30420;

    /**
     * CAST in SQL; convert any element to CHAR
     */
    static final int IDF_CAST_TO_CHAR            = 30420;

    /**
     * CAST in SQL; convert any element to DATE
     */
    static final int IDF_CAST_TO_DATE            = 30430;

    /**
     * CAST in SQL; convert any element to INTEGER
     */
    static final int IDF_CAST_TO_INTEGER         = 30440;

    /**
     * CAST in SQL; convert any element to TIMESTAMP
     */
    static final int IDF_CAST_TO_TIMESTAMP       = 30450;

    /**
     * Equals CAST_TO_TIMESTAMP, the last target-specific cast.
     */
    static final int IDF_CAST_LAST               = 30450;

    //////////////////////////////////////////////////////////////////////
    // SQL function identifier
    // sequence functions
    //////////////////////////////////////////////////////////////////////

    /**
     * first of sequence functions
     */
    static final int IDF_SEQ_FIRST               = 30610;

    /**
     * seqName.CURRVAL
     */
    static final int IDF_SEQ_CURRVAL             = 30610;

    /**
     * seqName.NEXTVAL
     */
    static final int IDF_SEQ_NEXTVAL             = 30620;

    /**
     * seqName.SETVAL(newval)
     */
    static final int IDF_SEQ_SETVAL              = 30630;

    /**
     * Equals SETVAL, closing the sequence range 30610 to 30630.
     */
    static final int IDF_SEQ_LAST                = 30630;

    //////////////////////////////////////////////////////////////////////
    // operator contexts that are used for parsing statemens while SQL parsing
    //////////////////////////////////////////////////////////////////////

    /**
     * select...                            every DML may be included to other DML
     */
    public static final int EXP_SELECT           = 1;

    /**
     * single_table... [where...]                   [where] operator
     */
    public static final int EXP_WHERE            = 2;

    /**
     * ... [IN(&lt;multi_table&gt;)]            [IN] operator
     */
    public static final int EXP_IN               = 3;

    /**
     * multi_table... [join]                [join] operator
     */
    public static final int EXP_JOIN             = 4;

    /**
     * having...                            [having] vector operator
     */
    public static final int EXP_HAVING           = 5;

    /**
     * expression...                        [order] vector operator
     */
    public static final int EXP_ORDER            = 6;

    /**
     * singlevalue...                       [values] vector operator
     */
    public static final int EXP_VALUES           = 7;
}
