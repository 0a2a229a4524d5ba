// Small replacement of the MIR SDK (the model bridge library), written for this service: the meta-model's attribute types, with name and datatype.
package MITI.sdk;

import java.util.Map;

public class MIRMetaAttribute {

	private static final String[] BOOLEANS = { "false", "true" };
	private static final Map<Short, MIRMetaAttribute> TYPES = Map.of((short) 1, new MIRMetaAttribute("Name", "string", null), (short) 2, new MIRMetaAttribute("Native Id", "string", null),
	    (short) 106, new MIRMetaAttribute("Physical Name", "string", null), (short) 147, new MIRMetaAttribute("Creation Time", "date", null), (short) 174, new MIRMetaAttribute("Label", "string", null),
	    (short) 207, new MIRMetaAttribute("Native Type", "string", null), (short) 448, new MIRMetaAttribute("Archived", "boolean", BOOLEANS), (short) 464, new MIRMetaAttribute("Lightweight", "boolean", BOOLEANS));

	private final String name;
	private final String physicalType;
	private final String[] possibleValues;

	private MIRMetaAttribute(String name, String physicalType, String[] possibleValues) {
		this.name = name;
		this.physicalType = physicalType;
		this.possibleValues = possibleValues;
	}

	public static MIRMetaAttribute getByAttributeType(short type) {
		return TYPES.get(type);
	}

	public String getName() {
		return name;
	}

	public String getPhysicalType() {
		return physicalType;
	}

	/** The values the attribute may take, null if any. */
	public String[] getPossibleStringValues(boolean sorted) {
		return possibleValues;
	}
}
