// Plain stand-in for the Metadata Manager server around the repository-view service: what the repository knows of a model: type 305 the repository, 302 a configuration,
// 106 a physical data model; its profile; whether it is a multi-model, cached in memory and saved.
package MITI.server.services.repository;

import MITI.server.services.repository.profiles.RepositoryProfile;
import MITI.server.services.repository.profiles.RepositoryProfiles;

public class ModelInfo {

	private final int type;
	private final int technicalProfileId;
	private final boolean multiModel;
	private final boolean cached;
	private final boolean saved;

	public ModelInfo(int type, int technicalProfileId, boolean multiModel, boolean cached, boolean saved) {
		this.type = type;
		this.technicalProfileId = technicalProfileId;
		this.multiModel = multiModel;
		this.cached = cached;
		this.saved = saved;
	}

	public int getType() {
		return type;
	}

	public int getTechnicalProfileId() {
		return technicalProfileId;
	}

	public String technicalProfileName() {
		RepositoryProfile profile = RepositoryProfiles.getProfile(technicalProfileId);
		return profile != null ? profile.getProfileName() : null;
	}

	public boolean _isMultiModel() {
		return multiModel;
	}

	public boolean isCached() {
		return cached;
	}

	public boolean isSaved() {
		return saved;
	}
}
