// Plain stand-in for the Metadata Manager server around the repository-view service: a model of a context; a store model is a single model, neither a multi-model nor a configuration.
package MITI.server.services.repository;

import MITI.server.services.common.mir.ObjectIdentifier;

public class ContextInfo extends ObjectIdentifier {

	private final boolean multiModel;
	private final boolean storeModel;

	public ContextInfo(ObjectIdentifier version, ModelInfo info) {
		super(version.getModelId(), version.getObjectId());
		this.multiModel = info != null && info._isMultiModel();
		this.storeModel = info != null && !multiModel && info.getType() != 302;
	}

	public boolean _isMultiModel() {
		return multiModel;
	}

	public boolean _isStoreModel() {
		return storeModel;
	}
}
