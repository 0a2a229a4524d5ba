// Small replacement of the MIR SDK (the model bridge library), written for this service: a match between an object of a client model and one of a supplier model.
package MITI.stitching;

import MITI.stitching.memory.MirStitchableObject;

public class StitchingLink {

	private final MirStitchableObject clientObject;
	private final MirStitchableObject supplierObject;

	public StitchingLink(MirStitchableObject clientObject, MirStitchableObject supplierObject) {
		this.clientObject = clientObject;
		this.supplierObject = supplierObject;
	}

	public MirStitchableObject getClientObject() {
		return clientObject;
	}

	public MirStitchableObject getSupplierObject() {
		return supplierObject;
	}

	/** Link type of data that flows from the supplier to the client. */
	public byte getSupplierToClientLinkType() {
		return 1;
	}

	/** Link type of data that flows from the client to the supplier. */
	public byte getClientToSupplierLinkType() {
		return 2;
	}
}
