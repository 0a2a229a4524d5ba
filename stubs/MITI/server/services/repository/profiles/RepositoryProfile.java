// Plain stand-in for the Metadata Manager server around the repository-view service: a profile known to the repository: its groups and attribute types by name.
package MITI.server.services.repository.profiles;

import MITI.server.services.common.external.AttributeType;

import java.util.Map;

public class RepositoryProfile {

	private final String profileName;
	private final Map<String, Integer> groups;
	private final Map<String, Integer> attributeTypes;

	public RepositoryProfile(String profileName, Map<String, Integer> groups, Map<String, Integer> attributeTypes) {
		this.profileName = profileName;
		this.groups = groups;
		this.attributeTypes = attributeTypes;
	}

	public String getProfileName() {
		return profileName;
	}

	public int getGroupId(String groupName) {
		return groups.getOrDefault(groupName, 0);
	}

	public AttributeType getAttributeType(String displayName) {
		Integer id = attributeTypes.get(displayName);
		return id != null ? new AttributeType(id) : null;
	}
}
