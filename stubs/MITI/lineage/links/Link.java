// Small replacement of the MIR SDK (the model bridge library), written for this service: a lineage link from a source to a destination object, through a via object; type 7 is parent -> child.
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

public class Link {

	private final ObjectIdentifier sourceId;
	private final ObjectIdentifier destinationId;
	private final ObjectIdentifier viaId;
	private final byte type;

	public Link(ObjectIdentifier sourceId, ObjectIdentifier destinationId, ObjectIdentifier viaId, byte type) {
		this.sourceId = sourceId;
		this.destinationId = destinationId;
		this.viaId = viaId;
		this.type = type;
	}

	public ObjectIdentifier getSourceId() {
		return sourceId;
	}

	public ObjectIdentifier getDestinationId() {
		return destinationId;
	}

	public ObjectIdentifier getViaId() {
		return viaId;
	}

	public byte getType() {
		return type;
	}
}
