// Small replacement of the MIR SDK (the model bridge library), written for this service: a diagram and the elements it shows.
package MITI.sdk;

import java.util.ArrayList;
import java.util.List;

public class MIRDiagram extends MIRModelObject {

	private final List<MIRModelElement> elements = new ArrayList<MIRModelElement>();

	public MIRDiagram(int elementType, String name) {
		super(elementType, name);
	}

	public void show(MIRModelElement element) {
		elements.add(element);
		element.getDiagrams().add(this);
	}

	public List<MIRModelElement> getElements() {
		return elements;
	}
}
