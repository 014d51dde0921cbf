/*
 * Builds the Prolog text the engine runs: a query over relationship with two variables, and
 * consult directives for a module directory.
 */
package smart.alarms.rootcause.engine;

import java.io.File;

public class EngineConstants {

    public static final String CAUSE_VAR = "Cause";
    public static final String EFFECT_VAR = "Effect";
    public static final String RELATIONSHIPS_ANALYSIS_QUERY = "relationship("
	    + CAUSE_VAR + ", " + EFFECT_VAR + ").";

    // Theory text consulting the directory's facts and rules modules.
    public static String loadCommand(String dir) {
	return consult(dir, "diagnostics.pl") + consult(dir, "rootcause.pl");
    }

    private static String consult(String dir, String file) {
	// Each directive ends in a newline, so the two consults land on separate lines of the theory.
	return ":- consult('" + new File(dir, file).getPath() + "').\n";
    }
}
