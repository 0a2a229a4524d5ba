/*
 * Mutable entity type with a numeric id, a system type and a display name. The two-argument
 * constructor leaves the name null, and the no-argument one also leaves both numbers 0.
 */
package MITI.server.services.common.external;

public class EntityType {

	private int id;
	private int systemType;
	private String displayName;

	public EntityType() {
	}

	public EntityType(int id, int systemType) {
		this.id = id;
		this.systemType = systemType;
	}

	/** Name of an entity system type: 2 feature, 3 diagram, 9 model, -1 unknown, else object. */
	public static String getSystemDisplayName(int systemType) {
		// Every other value, including 0, falls to Object; in the example, Orders uses 9 and is
		// shown as Model.
		switch (systemType) {
			case -1:
				return "Unknown";
			case 2:
				return "Feature";
			case 3:
				return "Diagram";
			case 9:
				return "Model";
			default:
				return "Object";
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
