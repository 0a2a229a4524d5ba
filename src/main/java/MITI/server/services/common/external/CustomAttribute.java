package MITI.server.services.common.external;

/** Definition of a custom attribute: its datatype and the values it may take. */
public class CustomAttribute {

	private final String dataType;
	private final String[] possibleValues;

	public CustomAttribute(String dataType, String[] possibleValues) {
		this.dataType = dataType;
		this.possibleValues = possibleValues;
	}

	public String getDataType() {
		return dataType;
	}

	public String[] getPossibleValues() {
		return possibleValues;
	}
}
