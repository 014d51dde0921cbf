/*
 * Runs a Prolog root-cause analysis over a list of alarm diagnostics and logs the resulting
 * cause/effect tree. executeAnalysis copies the .pl modules into the root-cause directory and
 * loads them into a fresh tuProlog engine. It then collects every cause/effect binding of the
 * relationship query and maps each code back to a diagnostic label before adding it to the tree.
 * The directory is fixed per instance, and the shared static instance keeps whichever directory it
 * was first created with.
 */
package smart.alarms.rootcause.engine;

import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.MalformedGoalException;
import alice.tuprolog.NoMoreSolutionException;
import alice.tuprolog.NoSolutionException;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.rootcause.util.MappedTreeStructure;
import smart.alarms.rootcause.util.Pair;
import smart.alarms.rootcause.util.RootCauseException;
import smart.alarms.rootcause.util.Symbols;

public class PrologEngine {

    private static Logger logger = Logger.getLogger(PrologEngine.class);
    private static String PROLOG_MODULES_PATH = "src" + File.separator +
	    "main" + File.separator + "resources" + File.separator +
	    "rootcause" + File.separator;
    private String rootCauseDir;
    /**
     * Shared instance created lazily by either getInstance overload, with no synchronization; the
     * first call decides whether a directory is set.
     */
    private static PrologEngine prologEngine;

    public PrologEngine(String rootCauseDir) {
	this.rootCauseDir = rootCauseDir;
    }

    public PrologEngine() {

    }

    /**
     * Returns the existing instance when one exists, so a different rootCauseDir passed on a later
     * call has no effect.
     */
    public static PrologEngine getInstance(String rootCauseDir) {
	if (prologEngine == null) {
	    prologEngine = new PrologEngine(rootCauseDir);
	}
	return prologEngine;
    }

    public static PrologEngine getInstance() {
	if (prologEngine == null) {
	    prologEngine = new PrologEngine();
	}
	return prologEngine;
    }

    // Returns the label of the diagnostic matching the code, or of the last
    // diagnostic when none matches.
    private String getDiagnosticByCode(List<Diagnostic> diagnostics,
	    String code) {
	// An empty list leaves out as "", which is then returned.
	String diagCode, out = "";
	for (Diagnostic diag : diagnostics) {
	    // Matching key is equipment code and substation joined by a dash, e.g. "T1" and "SUB" give
	    // "T1-SUB", which matches a Prolog code "'t1-sub'" once quotes are stripped and case is
	    // ignored.
	    diagCode = diag.getEquipmentCode() + "-" + diag.getSubstation();
	    // Blackout diagnostics are labelled by substation alone, while the match still uses the
	    // full key.
	    if (diag.getType() == DiagnosticTypeEnum.BLACKOUT) {
		out = diag.getSubstation();
	    } else {
		out = diagCode;
	    }
	    if (code != null && diagCode != null) {
		if (code.replace("'", "").equalsIgnoreCase(diagCode)) {
		    return out;
		}
	    }
	}
	return out;
    }

    public void executeAnalysis(List<Diagnostic> diagnostics) {
	Date beginDate = new Date();
	// Analysis needs a directory and at least two diagnostics; otherwise it returns without
	// logging anything.
	boolean mustGenerate = (!isNullRootCauseDir() && diagnostics.size() >= 2);
	if (!mustGenerate) {
	    return;
	}
	MappedTreeStructure<String> tree = new MappedTreeStructure<String>();
	logger.info("Executing analysis ...");
	try {
	    // Copying to out
	    // path
	    copyPrologModules(rootCauseDir);
	    // The modules must already be copied here, because the Prolog load command reads them from
	    // this directory.
	    List<Pair> pairs = analyzeRelationships(rootCauseDir);

	    for (Pair pair : pairs) {
		// Each pair becomes a cause-to-effect edge; unmatched codes fall back to the last
		// diagnostic's label.
		tree.add(getDiagnosticByCode(diagnostics, pair.getCause()),
			getDiagnosticByCode(diagnostics, pair.getEffect()));
	    }

	} catch (RootCauseException e) {
	    logger.error(e.getMessage(), e);
	    return;
	}
	Date endDate = new Date();
	// Integer division truncates to whole seconds, so 1999 ms is logged as 1s.
	long timeTotal = (endDate.getTime() - beginDate.getTime()) / 1000L;
	logger.info("Analysis Finished: " + timeTotal + "s!");
	logger.info(Symbols.NEW_LINE + Symbols.NEW_LINE + Symbols.MARK
		+ Symbols.NEW_LINE + tree + Symbols.MARK);
    }

    private boolean isNullRootCauseDir() {
	if (this.rootCauseDir == null) {
	    return true;
	}
	return false;
    }

    private void copyPrologModules(String outPath) throws RootCauseException {
	// Relative path, resolved against the process working directory; listFiles returns null when
	// it is missing or not a directory.
	File dir = new File(PROLOG_MODULES_PATH);
	File[] files = dir.listFiles();
	if (files == null) {
	    throw new RootCauseException("Prolog modules not found: "
		    + dir.getAbsolutePath(), null);
	}
	for (File f : files) {
	    if (isPLFile(f)) {
		Path pathFrom = FileSystems.getDefault().getPath(f.getParent(),
			f.getName());
		Path pathOut = FileSystems.getDefault().getPath(outPath,
			f.getName());
		try {
		    // Overwrites older copies in the output directory; a failed copy is printed and the
		    // loop moves on to the next file.
		    Files.copy(pathFrom, pathOut,
			    StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
		    System.out.println(e.getMessage());
		}
	    }
	}
    }

    private boolean isPLFile(File file) {
	if (file == null || file.isDirectory()) {
	    return false;
	}
	if (file.getName().endsWith(".pl")) {
	    return true;
	}
	return false;
    }

    public static void main(String[] args) {
	System.out.println("------");
	try {
	    System.out.println(analyzeRelationships("/home/analyst/projects/alarms/regression-output/leste/12/03/14/rootcause/"));
	} catch (RootCauseException e) {
	    e.printStackTrace();
	}
    }

    private static List<Pair> analyzeRelationships(String rootCausePath)
	    throws RootCauseException {
	try {
	    List<Pair> pairs = new LinkedList<Pair>();
	    // A new engine per call, so no theory carries over between analyses.
	    Prolog engine = new Prolog();
	    engine.addTheory(new Theory(EngineConstants.loadCommand(rootCausePath)));

	    SolveInfo s = engine.solve(EngineConstants.RELATIONSHIPS_ANALYSIS_QUERY);
	    // If the first solve fails, the loop is skipped and an empty list is returned.
	    while (s.isSuccess()) {
		Term cause = s.getVarValue(EngineConstants.CAUSE_VAR);
		Term effect = s.getVarValue(EngineConstants.EFFECT_VAR);

		// Quotes are stripped so that quoted Prolog atoms compare against plain diagnostic codes.
		Pair pair = new Pair(cause.toString().replace("'", ""),
			effect.toString().replace("'", ""));
		pairs.add(pair);
		// Stops once no choice points remain, instead of calling solveNext past the final
		// solution.
		if (engine.hasOpenAlternatives()) {
		    s = engine.solveNext();
		} else {
		    break;
		}
	    }
	    return pairs;
	} catch (InvalidTheoryException e) {
	    throw new RootCauseException(e.getMessage(), e);
	} catch (MalformedGoalException e) {
	    throw new RootCauseException(e.getMessage(), e);
	} catch (NoSolutionException e) {
	    throw new RootCauseException(e.getMessage(), e);
	} catch (NoMoreSolutionException e) {
	    throw new RootCauseException(e.getMessage(), e);
	}
    }
}
