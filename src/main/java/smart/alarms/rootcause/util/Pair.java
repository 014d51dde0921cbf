/*
 * One cause-and-effect link between two strings, printed as cause -> effect.
 */
package smart.alarms.rootcause.util;

public class Pair {

    private String cause;
    private String effect;

    public Pair(String cause, String effect) {
	this.cause = cause;
	this.effect = effect;
    }

    public String getCause() {
	return cause;
    }

    public String getEffect() {
	return effect;
    }

    @Override
    public String toString() {
	// A null side prints as the word null.
	return cause + " -> " + effect;
    }
}
