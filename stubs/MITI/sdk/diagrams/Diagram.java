// Small replacement of the MIR SDK (the model bridge library), written for this service: a diagram: the entities it shows and the relationships between them.
package MITI.sdk.diagrams;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Diagram {

	private final ObjectIdentifier id;
	private final List<DiagramEntity> entities = new ArrayList<DiagramEntity>();
	private final List<DiagramRelationship> relationships = new ArrayList<DiagramRelationship>();
	private boolean editable;
	private boolean locked;

	public Diagram(ObjectIdentifier id) {
		this.id = id;
	}

	public ObjectIdentifier getId() {
		return id;
	}

	public DiagramEntity[] getEntities() {
		return entities.toArray(new DiagramEntity[entities.size()]);
	}

	public DiagramRelationship[] getRelationships() {
		return relationships.toArray(new DiagramRelationship[relationships.size()]);
	}

	public void addEntity(DiagramEntity entity) {
		entities.add(entity);
	}

	public void addRelationship(DiagramRelationship relationship) {
		relationships.add(relationship);
	}

	public void removeRelationship(DiagramRelationship relationship) {
		relationships.removeIf(r -> r.getId().equals(relationship.getId()));
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** When asked, drops the relationships whose ends are not both on the diagram. */
	public void filter(boolean filtered) {
		if (!filtered)
			return;
		Set<ObjectIdentifier> shown = new HashSet<ObjectIdentifier>();
		for (DiagramEntity e : entities)
			shown.add(e.getId());
		relationships.removeIf(r -> !shown.contains(r.getSource()) || !shown.contains(r.getTarget()));
	}
}
