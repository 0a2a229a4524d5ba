// Small replacement of the MIR SDK (the model bridge library), written for this service: a feature (attribute) of a model element.
package MITI.sdk;

public class MIRFeature extends MIRModelElement {

	public MIRFeature(int elementType, String name) {
		super(elementType, name);
	}
}
