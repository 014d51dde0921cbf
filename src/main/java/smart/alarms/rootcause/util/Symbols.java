/*
 * String constants for a line break and a dashed marker line.
 */
package smart.alarms.rootcause.util;

public class Symbols {

    public static final String NEW_LINE = "\n";
    public static final String MARK = "------";
}
