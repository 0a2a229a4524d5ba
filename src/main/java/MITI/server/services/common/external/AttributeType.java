/*
 * Attribute or relationship type: a fixed numeric id, with a system type and a display name that
 * stay 0 and null until their setters run.
 */
package MITI.server.services.common.external;

public class AttributeType {

	private final int id;
	private int systemType;
	private String displayName;

	public AttributeType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getSystemType() {
		return systemType;
	}

	public void setSystemType(int systemType) {
		this.systemType = systemType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
