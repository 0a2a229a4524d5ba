// Small replacement of the MIR SDK (the model bridge library), written for this service: an object that stitching can match.
package MITI.stitching.memory;

import MITI.sdk.MIRObject;

public class MirStitchableObject {

	private final MIRObject object;

	public MirStitchableObject(MIRObject object) {
		this.object = object;
	}

	public MIRObject getObject() {
		return object;
	}
}
