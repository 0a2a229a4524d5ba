/*
 * Repository object as shown to the user, adding content, model, version and timing fields to
 * DisplayEntity. The constructor fills only the inherited fields. Each added field keeps its
 * default of null, 0 or false until its setter is called.
 */
package MITI.server.services.repositoryview;

import MITI.server.services.common.external.Entity;

/** A repository object (folder, content, version) as it is shown to the user. */
public class DisplayRepoObject extends DisplayEntity {

	private String contentName;
	private int modelType;
	private long creationTime;
	private short contentType;
	private String contentNativeType;
	private boolean archivedVersion;
	private boolean lightweight;
	private DisplayObjectIdentifier latestVersion;
	private DisplayObjectIdentifier defaultVersion;
	/**
	 * Separate from defaultVersion: that field holds the id of the content's default version,
	 * while this flag is read by isDefaultVersion.
	 */
	private boolean isDefaultVersion;

	public DisplayRepoObject(Entity entity) {
		super(entity);
	}

	public int getObjectType() {
		// Returns the entity type's id, for example 308 for the example's contents and 31 for its
		// versions; a null type throws NullPointerException.
		return getType().getId();
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public short getContentType() {
		return contentType;
	}

	public void setContentType(short contentType) {
		this.contentType = contentType;
	}

	public String getContentNativeType() {
		return contentNativeType;
	}

	public void setContentNativeType(String contentNativeType) {
		this.contentNativeType = contentNativeType;
	}

	public boolean isArchivedVersion() {
		return archivedVersion;
	}

	public void setArchivedVersion(boolean archivedVersion) {
		this.archivedVersion = archivedVersion;
	}

	public boolean isLightweight() {
		return lightweight;
	}

	public void setLightweight(boolean lightweight) {
		this.lightweight = lightweight;
	}

	public DisplayObjectIdentifier getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(DisplayObjectIdentifier latestVersion) {
		this.latestVersion = latestVersion;
	}

	public DisplayObjectIdentifier getDefaultVersion() {
		// main compares relationship ids against this value and against latestVersion; while it is
		// null, no relationship is tagged default.
		return defaultVersion;
	}

	public void setDefaultVersion(DisplayObjectIdentifier defaultVersion) {
		this.defaultVersion = defaultVersion;
	}

	/** Whether this object is the default version of its content. */
	public boolean isDefaultVersion() {
		return isDefaultVersion;
	}

	/**
	 * Overloads the identifier setter; a null argument picks the DisplayObjectIdentifier overload
	 * because null cannot be a boolean, so setDefaultVersion(null) leaves this flag unchanged.
	 */
	public void setDefaultVersion(boolean isDefaultVersion) {
		this.isDefaultVersion = isDefaultVersion;
	}
}
