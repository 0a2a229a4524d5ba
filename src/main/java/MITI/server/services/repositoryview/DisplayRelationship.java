/*
 * Display form of a relationship: the target wrapped as a DisplayEntity, a role name and type id
 * taken from the relationship type, a position, and an aggregation flag that no constructor sets.
 */
package MITI.server.services.repositoryview;

import MITI.server.services.common.external.Relationship;

import java.util.Comparator;

/** A relationship to a displayed entity. */
public class DisplayRelationship {

	/**
	 * In the example, the relationships of Orders DB sort as Versions 0, Versions 1 and Default
	 * Version 2.
	 */
	public static final Comparator<DisplayRelationship> ByPosition = Comparator.comparingInt(DisplayRelationship::getPosition);

	private DisplayEntity obj;
	private String roleName;
	private int relationshipType;
	private boolean aggregation;
	private int position;

	public DisplayRelationship() {
	}

	public DisplayRelationship(Relationship rel) {
		// A new DisplayEntity is built for each relationship, so two relationships to the same
		// entity hold separate display objects.
		this.obj = new DisplayEntity(rel.getEntity());
		this.roleName = rel.getRelationshipType().getDisplayName();
		this.relationshipType = rel.getRelationshipType().getId();
		this.position = rel.getPosition();
	}

	public DisplayEntity getObj() {
		return obj;
	}

	public void setObj(DisplayEntity obj) {
		this.obj = obj;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRelationshipType() {
		return relationshipType;
	}

	public void setRelationshipType(int relationshipType) {
		this.relationshipType = relationshipType;
	}

	public boolean isAggregation() {
		return aggregation;
	}

	public void setAggregation(boolean aggregation) {
		this.aggregation = aggregation;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
