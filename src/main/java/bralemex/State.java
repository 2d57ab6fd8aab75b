/*
 * Severity levels as Integer constants, ordered DEBUG 0, INFO 1, WARNING 2, ERROR 3.
 */
package bralemex;

class State
{
    public static final Integer ERROR = new Integer(3);
    public static final Integer WARNING = new Integer(2);
    public static final Integer INFO = new Integer(1);
    public static final Integer DEBUG = new Integer(0);
}
