// Small replacement of the MIR SDK (the model bridge library), written for this service: matches the objects of a content's model with those of a store's
// model that have the same name path below the model.
package MITI.stitching.memory;

import MITI.MIRException;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRObjectCache;
import MITI.stitching.StitchingLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Stitcher {

	private final MIRObjectCache cache;
	private final List<StitchingLink> links = new ArrayList<StitchingLink>();

	public Stitcher(MIRObjectCache cache) {
		this.cache = cache;
	}

	public Stitcher matchModels(MIRContent content, MIRConnection connection, MIRStoreContent store) throws MIRException {
		if (content.getModel() == null || store.getModel() == null)
			throw new MIRException("Models of " + connection.getName() + " not loaded");
		Map<String, MIRObject> clients = new LinkedHashMap<String, MIRObject>();
		Map<String, MIRObject> suppliers = new HashMap<String, MIRObject>();
		paths(content.getModel(), "", clients);
		paths(store.getModel(), "", suppliers);
		for (Map.Entry<String, MIRObject> client : clients.entrySet()) {
			MIRObject supplier = suppliers.get(client.getKey());
			if (supplier != null)
				links.add(new StitchingLink(new MirStitchableObject(client.getValue()), new MirStitchableObject(supplier)));
		}
		return this;
	}

	public List<StitchingLink> getLinks() {
		return links;
	}

	/** Name paths below the parent of the objects that the cache holds. */
	private void paths(MIRObject parent, String prefix, Map<String, MIRObject> into) {
		for (MIRObject child : parent.getChildren()) {
			String path = prefix + "/" + child.getName();
			if (cache.getObjectIdentifier(child) != null)
				into.put(path, child);
			paths(child, path, into);
		}
	}
}
