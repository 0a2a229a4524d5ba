// Plain stand-in for the Metadata Manager server around the repository-view service: a content of a configuration: the version it holds and the content it stands for.
package MITI.server.services.configuration;

import MITI.server.services.common.mir.ObjectIdentifier;

public class ConfigContent {

	private final ObjectIdentifier versionId;
	private final ObjectIdentifier externalContentId;

	public ConfigContent(ObjectIdentifier versionId, ObjectIdentifier externalContentId) {
		this.versionId = versionId;
		this.externalContentId = externalContentId;
	}

	public ObjectIdentifier getVersionId() {
		return versionId;
	}

	public ObjectIdentifier getExternalContentId() {
		return externalContentId;
	}
}
