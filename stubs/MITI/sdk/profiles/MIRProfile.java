// Small replacement of the MIR SDK (the model bridge library), written for this service: a profile: how a tool names and groups element types.
package MITI.sdk.profiles;

import java.util.Map;

public class MIRProfile {

	private final String name;
	private final int profileId;
	private final Map<String, MIRProfileEntity> entities;

	public MIRProfile(String name, int profileId, Map<String, MIRProfileEntity> entities) {
		this.name = name;
		this.profileId = profileId;
		this.entities = entities;
	}

	public String getName() {
		return name;
	}

	public int getProfileId() {
		return profileId;
	}

	public MIRProfileEntity getProfileEntity(String entityName) {
		return entities.get(entityName);
	}
}
