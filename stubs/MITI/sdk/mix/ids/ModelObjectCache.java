// Small replacement of the MIR SDK (the model bridge library), written for this service: the object cache of one model.
package MITI.sdk.mix.ids;

import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRObjectCache;

public class ModelObjectCache extends MIRObjectCache {

	private final int modelId;

	public ModelObjectCache(int modelId) {
		this.modelId = modelId;
	}

	public void add(MIRModel model) {
		register(modelId, model);
	}
}
