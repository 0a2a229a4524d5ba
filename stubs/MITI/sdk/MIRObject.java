// Small replacement of the MIR SDK (the model bridge library), written for this service: an object of a model, with its name, element type, parent and children.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRObject {

	private final short elementType;
	private final String name;
	private MIRObject parent;
	private final List<MIRObject> children = new ArrayList<MIRObject>();

	public MIRObject(int elementType, String name) {
		this.elementType = (short) elementType;
		this.name = name;
	}

	public short getElementType() {
		return elementType;
	}

	public String getName() {
		return name;
	}

	public MIRObject getParent() {
		return parent;
	}

	public List<MIRObject> getChildren() {
		return children;
	}

	public <T extends MIRObject> T addChild(T child) {
		((MIRObject) child).parent = this;
		children.add(child);
		return child;
	}

	/** The nearest model at or above this object. */
	public MIRModel getRootModel() {
		for (MIRObject o = this; o != null; o = o.parent)
			if (o instanceof MIRModel)
				return (MIRModel) o;
		return null;
	}
}
