// Small replacement of the MIR SDK (the model bridge library), written for this service: a model (element type 2) or multi-model (286).
package MITI.sdk;

public class MIRModel extends MIRModelObject {

	private MIRMetadataOrigin metadataOrigin;

	public MIRModel(int elementType, String name) {
		super(elementType, name);
	}

	public MIRMetadataOrigin getMetadataOrigin() {
		return metadataOrigin;
	}

	public void setMetadataOrigin(MIRMetadataOrigin metadataOrigin) {
		this.metadataOrigin = metadataOrigin;
	}
}
