// Small replacement of the MIR SDK (the model bridge library), written for this service: an entity shown on a diagram.
package MITI.sdk.diagrams;

import MITI.server.services.common.mir.ObjectIdentifier;

public class DiagramEntity {

	private final ObjectIdentifier id;
	private final String name;

	public DiagramEntity(ObjectIdentifier id, String name) {
		this.id = id;
		this.name = name;
	}

	public ObjectIdentifier getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
