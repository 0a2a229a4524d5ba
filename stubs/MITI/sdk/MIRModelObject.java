// Small replacement of the MIR SDK (the model bridge library), written for this service: an element with a physical name.
package MITI.sdk;

public class MIRModelObject extends MIRElement {

	private String physicalName;

	public MIRModelObject(int elementType, String name) {
		super(elementType, name);
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}
}
