/*
 * Checked exception that wraps an underlying failure together with a message describing it.
 */
package smart.alarms.rootcause.util;

public class RootCauseException extends Exception {

    private static final long serialVersionUID = 1L;

    public RootCauseException(String message, Throwable cause) {
	super(message, cause);
    }
}
