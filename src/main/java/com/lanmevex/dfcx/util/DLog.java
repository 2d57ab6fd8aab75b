/*
 * Writes lines to a stream filtered by a numeric level. Each print method writes only when the
 * configured level is at least its threshold; for example, NORMAL (3) prints errors, warnings and
 * normal lines but not info or debug lines. The methods that take a string are synchronized so
 * concurrent lines do not interleave.
 */
package com.lanmevex.dfcx.util;

import java.io.PrintStream;

public class DLog {
    public static int NONE = 0;
    public static int ERRORS = 1;
    public static int WARNINGS = 2;
    public static int NORMAL = 3;
    public static int INFO = 4;
    public static int DEBUG = 10;
    int level;
    PrintStream out;
    public boolean debug;
    public DLog(int level) {
        this.level = level;
        // True exactly when debugPrintln would print, and computed once at construction.
        this.debug = level >= DEBUG;
        out = System.out;
    }
    public DLog(PrintStream out, int level) {
        this.out = out;
        this.level = level;
        this.debug = level >= DEBUG;
        out = System.out;
    }
    public synchronized void errorPrintln(String s) {
        if(level >= ERRORS)
            out.println(s);
    }
    public synchronized void warningPrintln(String s) {
        if(level >= WARNINGS)
            out.println(s);
    }
    public synchronized void println(String s) {
        if(level >= NORMAL)
            out.println(s);
    }
    public synchronized void infoPrintln(String s) {
        if(level >= INFO)
            out.println(s);
    }
    public synchronized void debugPrintln(String s) {
        if(level >= DEBUG)
            out.println(s);
    }
    public void println() {
        println("");
    }
    public void debugPrintln() {
        debugPrintln("");
    }
}
