/*
 * The two kinds a diagnostic can carry: a blackout or a trip.
 */
package smart.alarms.diagnostic;

public enum DiagnosticTypeEnum {
    BLACKOUT, TRIP
}
