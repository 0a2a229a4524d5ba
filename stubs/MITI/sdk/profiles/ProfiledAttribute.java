// Small replacement of the MIR SDK (the model bridge library), written for this service: an attribute value as a profile shows it.
package MITI.sdk.profiles;

import MITI.server.services.common.mir.AttributeValue;

public class ProfiledAttribute {

	private final AttributeValue id;
	private final String displayName;
	private final String valueType;
	private final int profilePosition;
	private final boolean udp;

	public ProfiledAttribute(AttributeValue id, String displayName, String valueType, int profilePosition, boolean udp) {
		this.id = id;
		this.displayName = displayName;
		this.valueType = valueType;
		this.profilePosition = profilePosition;
		this.udp = udp;
	}

	public AttributeValue getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getValue() {
		return id.getValue();
	}

	public String getValueType() {
		return valueType;
	}

	public int getProfilePosition() {
		return profilePosition;
	}

	public boolean isUdp() {
		return udp;
	}
}
