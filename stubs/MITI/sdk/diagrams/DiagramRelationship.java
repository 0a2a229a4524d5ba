// Small replacement of the MIR SDK (the model bridge library), written for this service: a relationship shown on a diagram, between two entities.
package MITI.sdk.diagrams;

import MITI.server.services.common.mir.ObjectIdentifier;

public class DiagramRelationship {

	private final ObjectIdentifier id;
	private final String name;
	private final ObjectIdentifier source;
	private final ObjectIdentifier target;

	public DiagramRelationship(ObjectIdentifier id, String name, ObjectIdentifier source, ObjectIdentifier target) {
		this.id = id;
		this.name = name;
		this.source = source;
		this.target = target;
	}

	public ObjectIdentifier getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ObjectIdentifier getSource() {
		return source;
	}

	public ObjectIdentifier getTarget() {
		return target;
	}
}
