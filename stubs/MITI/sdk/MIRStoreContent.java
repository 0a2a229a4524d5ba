// Small replacement of the MIR SDK (the model bridge library), written for this service: a content stored in the repository.
package MITI.sdk;

public class MIRStoreContent extends MIRContent {

	public MIRStoreContent(int elementType, String name) {
		super(elementType, name);
	}
}
