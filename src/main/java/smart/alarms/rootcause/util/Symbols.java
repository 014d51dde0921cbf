package smart.alarms.rootcause.util;

public class Symbols {

    public static final char NEW_LINE = '\n';
    public static final String MARK = "------";
}
