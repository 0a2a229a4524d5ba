package MITI.server.services.common.external;

/** A typed relationship to an entity, with the position it is shown at. */
public class Relationship {

	private final AttributeType relationshipType;
	private final Entity entity;
	private final int position;

	public Relationship(AttributeType relationshipType, Entity entity, int position) {
		this.relationshipType = relationshipType;
		this.entity = entity;
		this.position = position;
	}

	public AttributeType getRelationshipType() {
		return relationshipType;
	}

	public Entity getEntity() {
		return entity;
	}

	public int getPosition() {
		return position;
	}
}
