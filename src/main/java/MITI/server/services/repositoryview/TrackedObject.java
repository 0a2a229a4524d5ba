package MITI.server.services.repositoryview;

import MITI.server.services.common.external.Entity;

/** The content, version and object that a tracking id leads to. */
public class TrackedObject {

	private final Entity content;
	private final Entity version;
	private final Entity object;

	public TrackedObject(Entity content, Entity version, Entity object) {
		this.content = content;
		this.version = version;
		this.object = object;
	}

	public Entity getContent() {
		return content;
	}

	public Entity getVersion() {
		return version;
	}

	public Entity getObject() {
		return object;
	}
}
