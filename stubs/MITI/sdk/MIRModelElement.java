// Small replacement of the MIR SDK (the model bridge library), written for this service: a model element, shown on diagrams.
package MITI.sdk;

import java.util.LinkedHashSet;
import java.util.Set;

public class MIRModelElement extends MIRModelObject {

	private final Set<MIRDiagram> diagrams = new LinkedHashSet<MIRDiagram>();

	public MIRModelElement(int elementType, String name) {
		super(elementType, name);
	}

	/** The diagrams that show this element. */
	public Set<MIRDiagram> getDiagrams() {
		return diagrams;
	}
}
