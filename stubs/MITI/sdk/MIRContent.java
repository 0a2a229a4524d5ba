// Small replacement of the MIR SDK (the model bridge library), written for this service: a content of a multi-model, holding at most one model.
package MITI.sdk;

public class MIRContent extends MIRElement {

	public MIRContent(int elementType, String name) {
		super(elementType, name);
	}

	public MIRModel getModel() {
		for (MIRObject child : getChildren())
			if (child instanceof MIRModel)
				return (MIRModel) child;
		return null;
	}
}
