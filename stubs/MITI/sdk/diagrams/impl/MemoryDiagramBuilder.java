// Small replacement of the MIR SDK (the model bridge library), written for this service: builds a diagram from a diagram held in memory.
package MITI.sdk.diagrams.impl;

import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRModelElement;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.mix.MIRObjectCache;

public class MemoryDiagramBuilder {

	private final MIRObjectCache cache;
	private final DiagramOptions options;

	public MemoryDiagramBuilder(MIRObjectCache cache, DiagramOptions options) {
		this.cache = cache;
		this.options = options;
	}

	public Diagram build(MIRDiagram diagram) {
		Diagram result = new Diagram(cache.getObjectIdentifier(diagram));
		for (MIRModelElement e : diagram.getElements())
			result.addEntity(new DiagramEntity(cache.getObjectIdentifier(e), e.getName()));
		return result;
	}
}
