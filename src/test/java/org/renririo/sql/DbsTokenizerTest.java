/*
 * Runs DbsTokenizer over short texts and checks the token ids and token text that the parsers rely
 * on: two-word keywords, quoted strings, plus and minus read differently depending on the mask
 * passed in, end of text, and ungetting tokens. It then creates tables through a DbsSession in a
 * temporary file, prints their schema with getHrSchema, reconnects to the file and compares the
 * printed text. DDL errors are checked by the code at the start of the message thrown by
 * DbsSql.parseQuery.
 */
package org.renririo.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renririo.DbsException;
import org.renririo.dbms.DbsDatabase;
import org.renririo.dbms.DbsLocalDC;
import org.renririo.dbms.DbsSession;
import org.renririo.dbms.DbsTable;

/**
 * The tokenizer as the parsers use it, and table definitions as the engine writes and reads them.
 */
class DbsTokenizerTest {

    @TempDir
    Path dir;

    private static DbsTokenizer tokenizer(String text) {
        DbsTokenizer t = new DbsTokenizer();
        // setText has to come before the first getToken.
        t.setText(text);
        return t;
    }

    @Test
    void keywordsOfTwoWordsKeepTheirCase() throws Exception {
        DbsTokenizer t = tokenizer("Create  TABLE T1 group by x IS not NULL left(a) left join");
        assertEquals(SqlConst.IDK_CREATE_TABLE, t.getToken());
        // The text of a two-word keyword spans both words and the gap between them, exactly as
        // written.
        assertEquals("Create  TABLE", t.token.toString());
        assertEquals(SqlConst.ID_WORD, t.getToken());
        assertEquals("T1", t.token.toString());
        assertEquals(SqlConst.IDK_GROUP_BY, t.getToken());
        assertEquals(SqlConst.ID_WORD, t.getToken());
        // IS NOT is returned as a single operator token, followed by NULL on its own.
        assertEquals(SqlConst.IDO_IS_NOT, t.getToken());
        assertEquals(SqlConst.IDK_NULL, t.getToken());
        // left before '(' is the function name, before JOIN part of the keyword
        assertEquals(SqlConst.ID_WORD, t.getToken());
        assertEquals(SqlConst.IDO_LPARENTHESIS, t.getToken());
        // These two calls skip the function argument and the closing parenthesis, so the next
        // token starts at left join.
        t.getToken();
        t.getToken();
        assertEquals(SqlConst.IDK_LEFT_JOIN, t.getToken());
    }

    @Test
    void quotedStrings() throws Exception {
        // A doubled quote inside a string stands for one quote; token holds the unescaped text,
        // while tokenToFullString returns the quoted source form. Two quotes alone give an empty
        // string.
        DbsTokenizer t = tokenizer("'it''s' ''");
        assertEquals(SqlConst.ID_STRING, t.getToken());
        assertEquals("it's", t.token.toString());
        assertEquals("'it''s'", t.tokenToFullString());
        assertEquals(SqlConst.ID_STRING, t.getToken());
        assertEquals("", t.token.toString());

        // A string with no closing quote is rejected with a message that starts with code 12001.
        DbsException e = assertThrows(DbsException.class, () -> tokenizer("'open").getToken());
        assertTrue(e.getMessage().startsWith("Error 12001."), e.getMessage());
    }

    @Test
    void minusAndPlusDependOnTheMask() throws Exception {
        // The first minus reads as unary with the default call and the second as binary with mask
        // -1. The same kind of plus reads as binary with mask 64 and as unary with the default
        // call, and (+) directly after a( reads as the outer-join marker with mask 64.
        DbsTokenizer t = tokenizer("- - + a(+) (+)");
        assertEquals(SqlConst.IDO_UNARY_MINUS, t.getToken());
        assertEquals(SqlConst.IDO_MINUS, t.getToken(-1));
        assertEquals(SqlConst.IDO_PLUS, t.getToken(64));
        // This call skips over the word a and the parenthesis that follows it.
        t.getToken();
        assertEquals(SqlConst.IDO_OUTER_JOIN, t.getToken(64));
        assertTrue(t.typeOf(192));
        assertEquals(SqlConst.IDO_LPARENTHESIS, t.getToken());
        assertEquals(SqlConst.IDO_UNARY_PLUS, t.getToken());
    }

    @Test
    void endOfTextAndUnget() throws Exception {
        DbsTokenizer t = tokenizer("a ( b");
        t.getToken();
        t.getToken();
        t.getToken();
        // two tokens back, as INSERT INTO t (cols) reads them again
        t.ungetToken();
        t.ungetToken();
        assertEquals(SqlConst.IDO_LPARENTHESIS, t.getToken());
        assertEquals(SqlConst.ID_WORD, t.getToken());
        // After the last word, every further call returns EOF, and ungetting an EOF still gives
        // EOF back.
        assertEquals(SqlConst.ID_EOF, t.getToken());
        assertEquals(SqlConst.ID_EOF, t.getToken());
        t.ungetToken();
        assertEquals(SqlConst.ID_EOF, t.getToken());
    }

    @Test
    void tableSchemaSurvivesReopen() throws Exception {
        String file = dir.resolve("ddl.dbs").toString();
        DbsSession s = new DbsSession();
        s.execute("create database '" + file + "'");
        // The definitions include a quote-escaped default, a negative numeric default,
        // autoincrement and interval columns, a named descending primary key, a unique constraint,
        // and a foreign key, so each of these has to print the same way after reopening.
        s.execute("create table T1 (id integer not null, name varchar(20) default 'a''b',"
            + " n numeric(10,2) default -1.5, ai autoincrement, iv interval day,"
            + " constraint pk1 primary key(id desc), unique(name))");
        s.execute("create table T2 (x int(3), foreign key (x) references T1)");
        s.execute("alter table T2 add column z boolean default true not null");
        // The schema is captured before close so it can be compared with the text read back after
        // the reconnect.
        String schema = schema(s);
        s.close();

        DbsSession s2 = new DbsSession();
        s2.execute("connect to '" + file + "'");
        assertEquals(schema, schema(s2));
        assertTrue(schema.contains("name varchar(20) default 'a''b',"), schema);
        // The numeric default is printed with the column's scale of 2, so -1.5 comes back as
        // -1.50.
        assertTrue(schema.contains("n numeric(10,2) default -1.50,"), schema);
        assertTrue(schema.contains("primary key not unique () block"), schema);
        s2.close();
    }

    private static String schema(DbsSession s) throws DbsException {
        // The session's local connection exposes the engine database, whose tables are printed in
        // the order they are stored.
        DbsDatabase db = ((DbsLocalDC) s.getConnection(null)).database;
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < db.tables.size(); i++) ((DbsTable) db.tables.value(i)).getHrSchema(out);
        return out.toString();
    }

    @Test
    void ddlErrors() {
        DbsException e = assertThrows(DbsException.class,
            () -> new DbsSql().parseQuery("create table t (a)"));
        assertTrue(e.getMessage().startsWith("Error 12315."), e.getMessage());
        e = assertThrows(DbsException.class,
            () -> new DbsSql().parseQuery("create table t"));
        assertTrue(e.getMessage().startsWith("Error 12302."), e.getMessage());
        // AUTOINCREMENT is a column type only
        e = assertThrows(DbsException.class,
            () -> new DbsSql().parseQuery("select cast(id as autoincrement) from t"));
        assertTrue(e.getMessage().startsWith("Error 12314."), e.getMessage());
    }
}
