/*
 * Holds one diagnostic: which equipment, in which substation, and whether it was a blackout or a
 * trip; the fields are set only by the constructor.
 */
package smart.alarms.diagnostic;

public class Diagnostic {

    private String equipmentCode;
    private String substation;
    private DiagnosticTypeEnum type;

    public Diagnostic(String equipmentCode, String substation,
	    DiagnosticTypeEnum type) {
	this.equipmentCode = equipmentCode;
	this.substation = substation;
	this.type = type;
    }

    public String getEquipmentCode() {
	return equipmentCode;
    }

    public String getSubstation() {
	return substation;
    }

    public DiagnosticTypeEnum getType() {
	return type;
    }
}
