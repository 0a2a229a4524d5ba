// Small replacement of the MIR SDK (the model bridge library), written for this service: an object, or a group of objects, as a profile shows it.
package MITI.sdk.profiles;

import MITI.server.services.common.mir.ObjectDefinition;

public class ProfiledObject {

	/** The association that leads to the object. */
	public record LinkId(short associationType) {
	}

	private final ObjectDefinition objectDefinition;
	private final String entityName;
	private final LinkId linkId;
	private final byte linkType;
	private final int profilePosition;

	public ProfiledObject(ObjectDefinition objectDefinition, String entityName, LinkId linkId, byte linkType, int profilePosition) {
		this.objectDefinition = objectDefinition;
		this.entityName = entityName;
		this.linkId = linkId;
		this.linkType = linkType;
		this.profilePosition = profilePosition;
	}

	public ObjectDefinition getObjectDefinition() {
		return objectDefinition;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getAssociationDisplayName() {
		return entityName;
	}

	public LinkId getLinkId() {
		return linkId;
	}

	public byte getLinkType() {
		return linkType;
	}

	public int getProfilePosition() {
		return profilePosition;
	}
}
