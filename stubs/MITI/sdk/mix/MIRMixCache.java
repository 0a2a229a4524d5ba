// Small replacement of the MIR SDK (the model bridge library), written for this service: the object cache of a multi-model whose contents' models are loaded when asked for.
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.IdentityHashMap;
import java.util.Map;

public class MIRMixCache extends MIRObjectCache {

	private int lastModelId;
	private final Map<MIRContent, MIRModel> stored = new IdentityHashMap<MIRContent, MIRModel>();

	public MIRMixCache(int modelId) {
		this.lastModelId = modelId;
	}

	/** Registers the multi-model (or any root) under the cache's model id. */
	public void add(MIRObject root) {
		register(lastModelId, root);
	}

	/** Keeps the model of a content until it is loaded. */
	public void addModel(MIRContent content, MIRModel model) {
		stored.put(content, model);
	}

	/** Attaches the content's model to it and registers it under a model id of its own. */
	public MIRModel loadModel(MIRContent content) throws MIRException {
		MIRModel model = stored.remove(content);
		if (model == null)
			throw new MIRException("No model for content " + content.getName());
		content.addChild(model);
		register(++lastModelId, model);
		return model;
	}
}
