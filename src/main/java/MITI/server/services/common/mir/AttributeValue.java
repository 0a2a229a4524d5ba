/*
 * Immutable pair of a short attribute type code and its string value.
 */
package MITI.server.services.common.mir;

public class AttributeValue {

	private final short type;
	private final String value;

	public AttributeValue(short type, String value) {
		this.type = type;
		this.value = value;
	}

	public short getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
