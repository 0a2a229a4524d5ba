package MITI.server.services.common.external;

import java.util.Date;

/** A value of an attribute type, with the position it is shown at. Dates are kept as milliseconds. */
public class Attribute {

	private final AttributeType type;
	private final String value;
	private final int position;

	public Attribute(AttributeType type, String value, int position) {
		this.type = type;
		this.value = value;
		this.position = position;
	}

	public AttributeType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public int getPosition() {
		return position;
	}

	public Date toDate() {
		return new Date(Long.parseLong(value));
	}

	public boolean toBoolean() {
		return Boolean.parseBoolean(value);
	}
}
