package MITI.server.services.common.external;

import MITI.server.services.common.mir.ObjectIdentifier;

/** An object of the repository or of a model, with the attributes that were asked for. */
public class Entity {

	private ObjectIdentifier id;
	private String name;
	private EntityType entityType;
	private Attribute[] attributes = new Attribute[0];

	public ObjectIdentifier getId() {
		return id;
	}

	public void setId(ObjectIdentifier id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public Attribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}
}
