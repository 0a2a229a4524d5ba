// Small replacement of the MIR SDK (the model bridge library), written for this service: the parent -> child links of a model.
package MITI.lineage.links;

import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.mir.ObjectIdentifier;

public class ModelLineageBuilder {

	public static Links buildLinks(MIRObject model, MIRObjectCache cache) {
		Links links = new Links();
		add(links, model, cache);
		return links;
	}

	private static void add(Links links, MIRObject parent, MIRObjectCache cache) {
		ObjectIdentifier parentId = cache.getObjectIdentifier(parent);
		for (MIRObject child : parent.getChildren()) {
			links.addLink(new Link(parentId, cache.getObjectIdentifier(child), parentId, (byte) 7));
			add(links, child, cache);
		}
	}
}
