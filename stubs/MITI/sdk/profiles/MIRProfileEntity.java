// Small replacement of the MIR SDK (the model bridge library), written for this service: an entity of a profile, with its groups (group name -> member element type).
package MITI.sdk.profiles;

import java.util.Map;

public class MIRProfileEntity {

	private final int id;
	private final Map<String, Short> groups;

	public MIRProfileEntity(int id, Map<String, Short> groups) {
		this.id = id;
		this.groups = groups;
	}

	public int getId() {
		return id;
	}

	public Map<String, Short> getGroups() {
		return groups;
	}
}
