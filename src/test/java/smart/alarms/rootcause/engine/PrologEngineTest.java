/*
 * Tests PrologEngine through its log output, which a log4j appender on the engine's logger
 * collects into a string for each test. One test writes a facts module into a temporary folder,
 * runs four diagnostics, and checks the logged tree and a generated rootcause.pl. Another shows
 * that a single diagnostic yields neither log nor file. A third points the private modules path
 * elsewhere by reflection and expects a logged error rather than a thrown one.
 */
package smart.alarms.rootcause.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticTypeEnum;

public class PrologEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StringWriter log = new StringWriter();
    /**
     * The pattern prints the bare message and a newline, so the assertions can match the text
     * exactly.
     */
    private WriterAppender appender = new WriterAppender(
	    new PatternLayout("%m%n"), log);

    @Before
    public void capture() {
	Logger.getLogger(PrologEngine.class).addAppender(appender);
    }

    @After
    public void release() {
	// The appender is removed again because the logger is shared across tests.
	Logger.getLogger(PrologEngine.class).removeAppender(appender);
    }

    @Test
    public void logsTreeOfLabelledDiagnostics() throws Exception {
	File dir = folder.getRoot();
	Files.write(new File(dir, "diagnostics.pl").toPath(), Arrays.asList(
		"diagnostic('BRK1-SUBA', 'SUBA', 1).",
		"diagnostic('SUBB-SUBB', 'SUBB', 2).",
		"diagnostic('TR2-SUBB', 'SUBB', 3).",
		"diagnostic('LN9-SUBC', 'SUBC', 4).",
		"feeds('SUBA', 'SUBB')."));
	// LN9-SUBC has no feeds link, and the expected tree leaves it out; tr2 keeps its lower case in
	// the output even though the fact spells it TR2.
	new PrologEngine(dir.getPath()).executeAnalysis(Arrays.asList(
		new Diagnostic("BRK1", "SUBA", DiagnosticTypeEnum.TRIP),
		new Diagnostic("SUBB", "SUBB", DiagnosticTypeEnum.BLACKOUT),
		new Diagnostic("tr2", "SUBB", DiagnosticTypeEnum.TRIP),
		new Diagnostic("LN9", "SUBC", DiagnosticTypeEnum.TRIP)));
	String out = log.toString();
	// Adding 7 skips the six-dash marker and its newline, and lastIndexOf stops before the closing
	// marker.
	assertEquals("- BRK1-SUBA\n  - SUBB\n    - tr2-SUBB\n", out.substring(
		out.indexOf("------\n") + 7, out.lastIndexOf("------")));
	assertTrue(new File(dir, "rootcause.pl").exists());
    }

    @Test
    public void oneDiagnosticIsNotAnalysed() {
	File dir = folder.getRoot();
	new PrologEngine(dir.getPath()).executeAnalysis(Collections
		.singletonList(new Diagnostic("BRK1", "SUBA",
			DiagnosticTypeEnum.TRIP)));
	assertEquals("", log.toString());
	assertFalse(new File(dir, "rootcause.pl").exists());
    }

    @Test
    public void missingModulesFolderIsLoggedNotThrown() throws Exception {
	// As when run from a working directory without the modules folder.
	Field path = PrologEngine.class.getDeclaredField("PROLOG_MODULES_PATH");
	path.setAccessible(true);
	Object old = path.get(null);
	// A subfolder that is never created.
	path.set(null, new File(folder.getRoot(), "none").getPath());
	try {
	    new PrologEngine(folder.getRoot().getPath()).executeAnalysis(
		    Arrays.asList(new Diagnostic("BRK1", "SUBA",
			    DiagnosticTypeEnum.TRIP), new Diagnostic("TR2",
			    "SUBB", DiagnosticTypeEnum.TRIP)));
	} finally {
	    // Restored in finally so that later tests see the real path even if the analysis throws.
	    path.set(null, old);
	}
	assertTrue(log.toString().contains("Prolog modules not found"));
    }
}
