package MITI.server.services.repositoryview.impl;

import MITI.MIRException;
import MITI.license.info.FeatureCode;
import MITI.sdk.MIRMetaAttribute;
import MITI.sdk.MIR_Object;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.sdk.diagrams.impl.DiagramSerialization;
import MITI.sdk.util.PathUtil;
import MITI.server.services.Services;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.MMDebug;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.Attribute;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.CustomAttribute;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;
import MITI.server.services.common.external.Relationship;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.configuration.ConfigContent;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.repository.ContextInfo;
import MITI.server.services.repository.ModelInfo;
import MITI.server.services.repository.Repository;
import MITI.server.services.repository.RepositoryInternal;
import MITI.server.services.repository.RepositoryUtil;
import MITI.server.services.repository.contents.ContentIcon;
import MITI.server.services.repository.profiles.RepositoryProfile;
import MITI.server.services.repository.profiles.RepositoryProfiles;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayEntity;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;
import MITI.server.services.repositoryview.DisplayRelationship;
import MITI.server.services.repositoryview.DisplayRepoObject;
import MITI.server.services.repositoryview.RepositoryView;
import MITI.server.services.repositoryview.TrackedObject;
import MITI.server.services.search.Search;
import MITI.util.config.MitiLocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.TreeSet;

/**
 * Implements persistent store functionality for repository view operations.
 */
public class RepositoryViewDbImpl extends RepositoryView {

	/** Services registry. */
	private Services services = null;

	/**
	 * Creates new instance.
	 * 
	 * @param services
	 *            registry
	 */
	protected RepositoryViewDbImpl(Services services) throws ServiceException {
		super();
		this.services = services;
	}

	@Override
	public Lineage getLineageService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return services.getLineage();
	}

	@Override
	public Search getSearchService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return services.getSearch();
	}

	@Override
	public DisplayEntity getEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {

		try {
			// Determine source model type.
			ModelInfo info = services.getRepository().getModelInfo(session, id.getModelId() == Repository.ROOT.getModelId() ? Repository.ROOT : id);
			if (info == null)
				return null;
			int modelType = info.getType();

			// Load content object.
			if (modelType == 305) {
				// Fetch entity.
				Entity entity = services.getRepository().getMirEntities(session, new ObjectIdentifier[] { id }, REPO_ATT_TYPES)[0];
				// Set properties specific to content.
				DisplayRepoObject dro = new DisplayRepoObject(entity);
				// Properties are applied twice for a version: first its own, then the parent
				// content's. Content type, native type and the lightweight flag come from the
				// parent, since those cases only act on content entities.
				setRepoProperties(dro, entity);
				// If this is a version, set properties for parent entity too.
				if (isVersion(entity)) {
					Entity parent = services.getRepository().getParentMirEntity(session, id, REPO_ATT_TYPES);
					dro.setContentName(parent.getName());
					setRepoProperties(dro, parent);
					dro.setModelType(getModelType(session, id));
				}
				// If this is a content, set version-specific information.
				else if (isContent(entity)) {
					setVersions(dro, services.getRepository().listMirRelationships(session, id, REPO_LINK_TYPES, null));
					// The model type follows the latest version. If there is none, getModelType
					// returns 0.
					dro.setModelType(getModelType(session, dro.getLatestVersion()));
				}
				// Done.
				return dro;
			}

			// Load other models' object.
			else {
				Entity entity = services.getRepository().getTechnicalEntity(session, id, null);
				DisplayEntity dro = null;
				if (entity != null) {
					dro = new DisplayEntity(entity);
					if (info.getType() == 106)
						dro.setDeletable(services.getPhysicalDataModel().isDeletableEntity(session, entity));
					dro.setCommentable(true);
					dro.setLabelable(true);
				}
				return dro;
			}

		} catch (LicenseException e) {
			// License errors are rethrown as service errors, keeping the original as cause.
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public DisplayEntity getParentEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		Entity parent = services.getRepository().getParentTechnicalEntity(session, id);
		return parent != null ? new DisplayEntity(parent) : null;
	}

	@Override
	public DisplayEntity[] getEntityPath(SessionHandle session, ObjectIdentifier id, boolean fullPath) throws AuthenticationException, AuthorizationException, ServiceException {
		Entity[] path = services.getRepository().getTechnicalEntityPath(session, id);
		ArrayList<DisplayEntity> list = new ArrayList<DisplayEntity>();
		if (path != null) {
			for (Entity ent : path) {
				// Include unknown entities only for the full path.
				if (ent.getEntityType().getSystemType() == -1) {
					if (fullPath)
						list.add(new DisplayEntity(ent));
				}
				else
					list.add(new DisplayEntity(ent));
			}
		}
		// Entities of system type -1 appear only when fullPath is set. If the repository returns
		// no path, the array is empty.
		return list.toArray(new DisplayEntity[list.size()]);
	}

	@Override
	public DisplayAttribute[] listAttributes(SessionHandle session, DisplayObjectIdentifier id, MitiLocale locale) throws AuthenticationException, AuthorizationException, ServiceException {

		// Determine source model type.
		ModelInfo info = services.getRepository().getModelInfo(session, id.getModelId() == Repository.ROOT.getModelId() ? Repository.ROOT : id);
		if (info == null)
			return new DisplayAttribute[0];

		// Determine if this is object level.
		boolean objectLevel = id.getObjectId() > 0 && id.getGroupId() == 0;

		// Load entity (required to determine entity type id).
		int entityTypeId = -1;
		// Entity type id stays -1 unless this is an object in a model of type 305. The
		// type-specific editability checks below only run in that case.
		if (objectLevel && info.getType() == 305) {
			entityTypeId = services.getRepository().getMirEntity(session, id, null).getEntityType().getId();
		}

		// Load attributes.
		ArrayList<DisplayAttribute> list = new ArrayList<DisplayAttribute>();
		Collection<Attribute> atts = null;
		if (info.getType() == 302) {
			atts = services.getConfiguration().listAttributes(session, id);
		}
		else {
			atts = services.getRepository().listTechnicalAttributes(session, id);
		}
		if (atts != null) {
			for (Attribute at : atts) {
				DisplayAttribute dat = new DisplayAttribute(at);

				// Localize predefined property names.
				if (dat.getSystemType() != 14) {
					dat.setName(RepositoryProfiles.getPropertyName(dat.getAttributeType(), locale));
				}
				// For custom properties, exclude all system properties.
				else if (dat.getName().startsWith("system."))
					continue;
				// For custom properties, the attribute type must be custom.
				else if (info.getType() == 305)
					dat.setAttributeType(-1);

				// Suppress attributes which are invalid for the object type.
				if (objectLevel && info.getType() == 305) {
					// Do not display system properties.
					if (RepositoryUtil.isInternalProperty((short) dat.getAttributeType()) && (dat.getAttributeType() != 464))
						continue;

					// Label property editing is only allowed with CM.
					if (!services.getLicense().isLicensedFeature(session, FeatureCode.CONFIGURATION_MANAGEMENT.getId()) && entityTypeId == 168 && dat.getAttributeType() == 174)
						dat.setEditable(false);
					// For version types, set the editability.
					else if (MIR_Object.isInstanceOf((short) entityTypeId, (short) 31)) {
						if (RepositoryUtil.isEditableVersionProperty((short) dat.getAttributeType()))
							dat.setEditable(true);
					}
					// For user-created types, set the editability.
					else if (RepositoryUtil.isUserObject(entityTypeId) && (dat.getAttributeType() != 464) && (RepositoryUtil.isEditableUserObjectProperty((short) dat.getAttributeType()) || dat.getSystemType() == 3)) {
						dat.setEditable(true);
					}

					// Set datatype and possible values.
					if (dat.isEditable()) {
						if (dat.isCustomAttribute()) {
							CustomAttribute custom = services.getRepository().getCustomAttribute(session, at.getType().getId());
							dat.setDatatype(custom.getDataType().toString());
							dat.setPossibleValues(custom.getPossibleValues());
						}
						else {
							MIRMetaAttribute meta = MIRMetaAttribute.getByAttributeType((short) at.getType().getId());
							dat.setDatatype(meta.getPhysicalType());
							dat.setPossibleValues(meta.getPossibleStringValues(false));
						}
					}
				}

				list.add(dat);
			}
		}

		// Sort by position.
		Collections.sort(list, DisplayAttribute.ByPosition);

		// Add debug information.
		if (MMDebug.isDebug()) {
			list.add(new DisplayAttribute("Debug Model Id", String.valueOf(id.getModelId())));
			list.add(new DisplayAttribute("Debug Object Id", String.valueOf(id.getObjectId())));

			// Get additional information only if this is an object or group id.
			if (id.getGroupId() == 0) {
				Entity entity = services.getRepository().getTechnicalEntity(session, id, null);
				if (entity != null) {
					list.add(new DisplayAttribute("Debug Object Type", entity.getEntityType().getDisplayName()));
					list.add(new DisplayAttribute("Debug System Type", EntityType.getSystemDisplayName(entity.getEntityType().getSystemType())));
				}
			}
			else {
				list.add(new DisplayAttribute("Debug Group Id", String.valueOf(id.getGroupId())));
				list.add(new DisplayAttribute("Debug System Type", "Group"));
			}

			RepositoryProfile profile = RepositoryProfiles.getProfile(info.getTechnicalProfileId());
			list.add(new DisplayAttribute("Debug Profile Name", profile != null ? profile.getProfileName() : "Unknown"));
		}

		return list.toArray(new DisplayAttribute[list.size()]);
	}

	@Override
	public DisplayRelationship[] listRelationships(SessionHandle session, DisplayObjectIdentifier id, AttributeType[] filter) throws AuthenticationException, AuthorizationException, ServiceException {

		try {
			// Determine source model type.
			ModelInfo info = services.getRepository().getModelInfo(session, id.getModelId() == Repository.ROOT.getModelId() ? Repository.ROOT : id);
			if (info == null)
				return new DisplayRelationship[0];

			// Get relationships.
			ArrayList<DisplayRelationship> list = new ArrayList<DisplayRelationship>();
			Entity entity = null;
			Relationship[] rels = null;
			if (info.getType() == 305) {
				entity = services.getRepository().getMirEntity(session, id, REPO_ATT_TYPES);
				rels = services.getRepository().listMirRelationships(session, id, REPO_LINK_TYPES, REPO_ATT_TYPES);
			}
			else {
				if (id.getGroupId() == 0)
					rels = services.getRepository().listTechnicalRelationships(session, id, filter);
				else {
					rels = services.getRepository().listTechnicalGroupRelationships(session, id, id.getGroupId(), filter);
				}
			}
			if (rels != null) {
				for (Relationship rel : rels) {
					// Skip relationships of this type.
					if (rel.getRelationshipType().getId() != 811) {
						DisplayRelationship drel = new DisplayRelationship(rel);
						if (info.getType() == 305) {
							DisplayRepoObject dro = new DisplayRepoObject(rel.getEntity());
							setRepoProperties(dro, rel.getEntity());
							if (isVersion(rel.getEntity())) {
								// The queried entity was loaded only in the 305 branch, which is
								// the only branch reaching this line, so it is not null here.
								setRepoProperties(dro, entity);
								// Version details for a listed version come from the relationships
								// of the queried object, not from the version itself.
								setVersions(dro, rels);
								dro.setModelType(getModelType(session, dro.getId()));
							}
							else if (isContent(rel.getEntity())) {
								setVersions(dro, services.getRepository().listMirRelationships(session, dro.getId(), REPO_LINK_TYPES, null));
								dro.setModelType(getModelType(session, dro.getLatestVersion()));
							}
							drel.setObj(dro);
						}
						else if (info.getType() == 106) {
							drel.getObj().setDeletable(services.getPhysicalDataModel().isDeletableEntity(session, rel.getEntity()));
						}
						if (drel.getObj().isGroup())
							drel.setAggregation(true);
						drel.getObj().setCommentable(true);
						drel.getObj().setLabelable(true);
						list.add(drel);
					}
				}
			}

			// Sort by position.
			Collections.sort(list, DisplayRelationship.ByPosition);

			return list.toArray(new DisplayRelationship[list.size()]);
		} catch (LicenseException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public boolean hasChildren(SessionHandle session, DisplayObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		// Always true, without looking anything up.
		return true;
	}

	/** MIR attribute filters. */
	private static final AttributeType[] REPO_ATT_TYPES = { new AttributeType(207), new AttributeType(147), new AttributeType(464), new AttributeType(448) };

	/** MIR relationship filters. */
	private static final int[] REPO_LINK_TYPES = { 890, 893, 894, 395, 811 };

	/**
	 * Returns whether a entity is a content.
	 * 
	 * @param entity
	 *            to process
	 */
	private boolean isContent(Entity entity) {
		return MIR_Object.isInstanceOf((short) entity.getEntityType().getId(), (short) 159);
	}

	/**
	 * Returns whether a entity is a version.
	 * 
	 * @param entity
	 *            to process
	 */
	private boolean isVersion(Entity entity) {
		return MIR_Object.isInstanceOf((short) entity.getEntityType().getId(), (short) 31);
	}

	/**
	 * Sets the repository related properties of a repository object.
	 * 
	 * @param dro
	 *            to modify
	 * @param entity
	 *            to get properties from
	 */
	private void setRepoProperties(DisplayRepoObject dro, Entity entity) {
		Attribute[] atts = entity.getAttributes();
		for (Attribute at : atts) {
			switch (at.getType().getId()) {
				case 147: {
					// Creation time is taken only from the entity the display object was built
					// from. When the parent's properties are applied afterwards, this keeps the
					// version's own creation time.
					if (dro.getId().equals(entity.getId()))
						dro.setCreationTime(at.toDate().getTime());
					break;
				}

				case 207: {
					if (isContent(entity)) {
						dro.setContentType((short) entity.getEntityType().getId());
						dro.setContentNativeType(at.getValue());
						if (MIR_Object.isInstanceOf((short) dro.getObjectType(), (short) 308)) {
							dro.setIconPath(ContentIcon.getContentIcon((short) dro.getObjectType(), dro.getContentNativeType()));
						}
					}
					break;
				}

				case 448: {
					if (isVersion(entity)) {
						if (MIR_Object.isInstanceOf((short) dro.getObjectType(), (short) 31)) {
							dro.setArchivedVersion("true".equals(at.getValue()));
						}
					}
					break;
				}

				// Last case of the switch, so it needs no break.
				case 464: {
					if (isContent(entity)) {
						dro.setLightweight(at.toBoolean());
					}
				}
			}
		}
	}

	/**
	 * Sets the version relationships of a repository object.
	 * 
	 * @param dro
	 *            to modify
	 * @param rels
	 *            relationships to get information from
	 */
	private void setVersions(DisplayRepoObject dro, Relationship[] rels) {

		DisplayObjectIdentifier latestVersion = null;
		DisplayObjectIdentifier defaultVersion = null;

		for (Relationship rel : rels) {
			ObjectIdentifier tgt = rel.getEntity().getId();
			switch (rel.getRelationshipType().getId()) {
				case 395:
					// The latest version is the 395 link whose target has the highest object id,
					// not the last one listed; with targets 12, 40 and 27 it ends up as 40.
					if (latestVersion == null || tgt.getObjectId() > latestVersion.getObjectId())
						latestVersion = new DisplayObjectIdentifier(tgt);
					break;

				case 811:
					// If several 811 links are present, the last one in the array wins.
					defaultVersion = new DisplayObjectIdentifier(tgt);
					break;
			}
		}

		// Set the versions depending on the source object's type.
		// If the object is a Content, set the latest and default version.
		if (MIR_Object.isInstanceOf((short) dro.getObjectType(), (short) 159)) {
			dro.setDefaultVersion(defaultVersion);
			dro.setLatestVersion(latestVersion);
			// If the object is a Package, set the latest version equal to
			// default version.
			if (dro.getObjectType() == 199 && defaultVersion != null) {
				dro.setLatestVersion(defaultVersion);
			}
		}
		// Otherwise, mark the object if it is the default version.
		else {
			// Without any 811 link defaultVersion stays null, and the object is not marked as the
			// default version.
			if (dro.getId().equals(defaultVersion))
				dro.setDefaultVersion(true);
		}
	}

	/**
	 * Returns the model type for the given object identifier.
	 * 
	 * @param session
	 *            session handle
	 * @param id
	 *            the model id for which the type will be determined
	 */
	private int getModelType(SessionHandle session, ObjectIdentifier id) {
		// Every failure path gives 0: null id, no model info, or a service, authentication or
		// authorization error. Callers get 0 instead of an exception.
		try {
			if (id == null)
				return 0;
			ModelInfo info = services.getRepository().getModelInfo(session, id);
			if (info == null)
				return 0;
			return info.getType();
		} catch (ServiceException e) {
			return 0;
		} catch (AuthenticationException e) {
			return 0;
		} catch (AuthorizationException e) {
			return 0;
		}
	}

	@Override
	public boolean isMultiModel(SessionHandle session, ObjectIdentifier model) throws ServiceException, AuthenticationException, AuthorizationException {
		ObjectIdentifier root = services.getRepository().getRootModelId(session, model);
		ModelInfo modelInfo = services.getRepository().getModelInfo(session, root);
		if (modelInfo != null) {
			return modelInfo._isMultiModel();
		}
		return false;
	}

	@Override
	public int getModelCount(SessionHandle session, ObjectIdentifier model) throws ServiceException, AuthenticationException, AuthorizationException {
		ObjectIdentifier root = services.getRepository().getRootModelId(session, model);
		ContextInfo[] contexts = services.getRepository().getContextInfo(session, root, true);
		if (contexts.length > 0) {
			if (contexts[0]._isMultiModel()) {
				// For a multi-model the first context is not counted, so 4 contexts give 3 models.
				// A store model counts as 1, anything else as 0.
				return contexts.length - 1;
			}
			else if (contexts[0]._isStoreModel()) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the object path as a string.
	 * 
	 * @param session
	 *            session handle
	 * @param id
	 *            object id
	 */
	private String getObjectPathStr(SessionHandle session, ObjectIdentifier id) throws ServiceException, AuthenticationException, AuthorizationException {
		if (id == null)
			return null;
		Entity[] entities = services.getRepository().getTechnicalEntityPath(session, id);
		return PathUtil.serializeEntityPathToString(entities, true);
	}

	/**
	 * Returns an object from its path.
	 * 
	 * @param session
	 *            session handle
	 * @param path
	 *            object path as a string
	 * @param start
	 *            start object id
	 */
	private Entity getObjectFromPath(SessionHandle session, String path, ObjectIdentifier start) throws ServiceException, AuthenticationException, AuthorizationException {
		// A null start, a null path or an empty path gives null without calling the repository.
		if (start == null || path == null || path.isEmpty())
			return null;
		// Convert path from string to Entity array.
		Entity[] srcPath = PathUtil.deserializeEntityPathFromString(path);
		if (srcPath == null)
			return null;
		// Determine root model.
		ObjectIdentifier root = services.getRepository().getRootModelId(session, start);
		// Lookup object.
		return services.getRepository().getTechnicalEntityByPath(session, root, srcPath);
	}

	@Override
	public String getTrackingId(SessionHandle session, ObjectIdentifier id, DisplayObjectIdentifier object) throws AuthenticationException, AuthorizationException, ServiceException {

		Entity entity = null;
		RepositoryInternal repository = (RepositoryInternal) services.getRepository();
		if (id != null) {
			entity = repository.getMirEntity(session, id, null);
		}
		TrackingReference ref = new TrackingReference();
		ref.setObject(object);

		// Repository.
		if (object.getModelId() == Repository.ROOT.getModelId()) {
			if (repository.getModelInfo(session, object) != null) {
				ref.setContent(repository.getContentId(session, object));
				ref.setVersion(object);
			}
			else {
				ref.setContent(Repository.ROOT);
			}
		}
		else {
			// Get the version.
			ObjectIdentifier version = repository.getVersionId(session, object);

			// Get the entity for the object. If no entity, get it from
			// repository.
			if (entity == null) {
				entity = repository.getMirEntity(session, version, null);
			}
			// If the supplied object is a virtual snapshot, but the object id is
			// a snapshot version, the content id needs to be determined correctly.
			else if (entity.getEntityType().getId() == 169 && !entity.getId().equals(version)) {
				Entity parent = repository.getParentMirEntity(session, version, new AttributeType[0]);
				// A parent of type 311 is skipped once, so the comparison below uses the entity
				// one level higher.
				if (parent.getEntityType().getId() == 311) {
					parent = repository.getParentMirEntity(session, parent.getId(), new AttributeType[0]);
				}
				// Iterate through the snapshots, looking for a match.
				for (ConfigContent cc : services.getConfiguration().listConfigContents(session, entity.getId(), false)) {
					// A snapshot content matches either on the version id or on its external
					// content id against that parent.
					if (cc.getVersionId().equals(version) || cc.getExternalContentId().equals(parent.getId())) {
						entity = repository.getMirEntity(session, cc.getVersionId(), null);
						break;
					}
				}
				// If no match is found, use the supplied id.
				if (entity.getEntityType().getId() == 169) {
					entity = repository.getMirEntity(session, version, null);
				}
			}

			// Set content id and version id.
			ref.setContent(repository.getContentId(session, entity.getId()));
			ref.setVersion(entity.getId());

			// Get the object's path.
			ref.setModelPath(getObjectPathStr(session, object));

			// If the entity is part of an external directory, get the path to the
			// directory.
			Entity parent = repository.getParentMirEntity(session, version, new AttributeType[0]);
			// A directory path is stored only when the version's parent is of type 311. Otherwise
			// the reference has no directory path.
			if (parent.getEntityType().getId() == 311) {
				ObjectIdentifier ver = repository.getVersionId(session, entity.getId());
				ObjectIdentifier dir = repository.getInternalContentId(session, version, ver);
				ref.setDirectoryPath(getObjectPathStr(session, dir));
			}
		}

		return ref.serialize();
	}

	@Override
	public TrackedObject getTrackedObject(SessionHandle session, ObjectIdentifier id, String handle, byte updateMode) throws AuthenticationException, AuthorizationException, ServiceException {

		RepositoryInternal repository = (RepositoryInternal) services.getRepository();

		// An unparsable handle gives null rather than an exception.
		TrackingReference ref = TrackingReference.deserialize(handle);
		if (ref == null)
			return null;

		// These lookups return null instead of throwing on authorization or service errors, so any
		// missing part becomes null in the result.
		Entity content = getTechnicalEntity(session, ref.getContent());
		Entity version = getTechnicalEntity(session, ref.getVersion());
		Entity object = getTechnicalEntity(session, ref.getObject());

		// With update mode 1, no content, or no version reference, the three entities are returned
		// exactly as referenced.
		if (content != null && updateMode != 1 && ref.getVersion() != null) {
			// Find the version to update to.
			version = upgradeVersion(session, id, content.getId(), version != null ? version.getId() : null, updateMode);
			if (version != null) {
				// If the version has changed, we need to find the object entity. If the
				// version was not updated, we know that the object must be at the
				// reference location.
				if (!version.getId().equals(ref.getVersion())) {
					// If the object is the version, the object entity must be in the new
					// version.
					if (ref.getObject().equals(ref.getVersion())) {
						object = repository.getTechnicalEntity(session, version.getId(), null);
					}
					// The object is not the version. Find the object in the new version by
					// path.
					else {
						// We will search for the object in the new version (or its latest
						// version if the new version is an external dir version).
						ObjectIdentifier startId = null;

						// Check if we need to read the external directory.
						String dirPath = ref.getDirectoryPath();
						// If the directory or its content cannot be found, startId stays null, and
						// the lookup by path below returns null.
						if (dirPath != null && !dirPath.isEmpty()) {
							// Get the directory from the new version.
							Entity dir = getObjectFromPath(session, dirPath, version.getId());
							if (dir != null) {
								// Find the content that matches the external directory.
								ObjectIdentifier dirContent = repository.getContentModelId(session, dir.getId());
								if (dirContent != null) {
									startId = repository.getVersionId(session, dirContent);
								}
							}
						}
						else {
							startId = version.getId();
						}

						// Find the object by path.
						object = getObjectFromPath(session, ref.getModelPath(), startId);
					}
				}
			}
			else {
				// Version not found, object will be null.
				object = null;
			}
		}

		return new TrackedObject(content, version, object);
	}

	/**
	 * Returns an upgraded version corresponding to the current snapshot context.
	 * This may be currently selected version or derived.
	 * 
	 * @param session
	 *            session handle
	 * @param model
	 *            snapshot id
	 * @param content
	 *            content id
	 * @param version
	 *            current version id, may be null
	 * @param updateMode
	 *            update mode (snapshot, default or latest)
	 */
	private Entity upgradeVersion(SessionHandle session, ObjectIdentifier model, ObjectIdentifier content, ObjectIdentifier version, byte updateMode)
	    throws AuthenticationException, AuthorizationException, ServiceException {

		RepositoryInternal repository = (RepositoryInternal) services.getRepository();

		ObjectIdentifier curr = version;
		// Mode 0 needs a model; mode 0 without a model, and any other mode but 2 and 3, returns
		// the supplied version unchanged.
		if (updateMode == 0 && model != null) {
			ContextInfo[] snapshots = repository.getContextInfo(session, model, true);

			// See if the supplied version is in the snapshot context.
			if (curr == null || !isInContext(snapshots, repository.getRootModelId(session, curr))) {
				// It is not, find the first derived version that is.
				curr = null;
				Relationship[] derivations = repository.listMirRelationships(session, content, new int[] { 395 }, null);
				for (Relationship deriv : derivations) {
					// Return the first version that is in context.
					if (isInContext(snapshots, repository.getRootModelId(session, deriv.getEntity().getId()))) {
						// The first in-context derivation in the order returned by the repository
						// is used directly, skipping the search below.
						return deriv.getEntity();
					}
				}
			}

			// Find the version that is in the tracking model context. First get
			// all content versions and add them to a sorted set, then find the
			// first context that matches one of them.

			// Get all content versions.
			TreeSet<ObjectIdentifier> contentIds = new TreeSet<ObjectIdentifier>();
			Relationship[] contentModels = services.getRepository().listMirRelationships(session, content, new int[] { 395 }, null);
			for (Relationship ct : contentModels) {
				contentIds.add(ct.getEntity().getId());
			}
			// Find the object in the correct context.
			for (ContextInfo snap : services.getRepository().getContextInfo(session, model, true)) {
				if (contentIds.contains(snap)) {
					// This is the one.
					curr = snap;
					break;
				}
			}
		}
		else if (updateMode == 3) {
			// Mode 3 ignores the supplied version and model and returns the content's latest
			// version.
			return getTechnicalEntity(session, repository.getLatestVersion(session, content));
		}
		else if (updateMode == 2) {
			// Mode 2 ignores the supplied version and model and returns the content's default
			// version.
			return getTechnicalEntity(session, repository.getDefaultVersion(session, content));
		}

		// Return the version by id.
		return getTechnicalEntity(session, curr);
	}

	/**
	 * Returns whether the supplied model id is in the context.
	 * 
	 * @param contexts
	 *            contexts
	 * @param id
	 *            id to test
	 */
	private boolean isInContext(ContextInfo[] contexts, ObjectIdentifier id) {
		for (ContextInfo cx : contexts) {
			// Matching relies on ContextInfo.equals against the plain identifier.
			if (cx.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns an entity by its object id.
	 * 
	 * @param session
	 *            session handle
	 * @param id
	 *            object id
	 */
	private Entity getTechnicalEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			// Authentication errors still propagate. Only authorization and service errors become
			// null.
			return id != null ? services.getRepository().getTechnicalEntity(session, id, null) : null;
		} catch (AuthorizationException e) {
			return null;
		} catch (ServiceException e) {
			return null;
		}
	}

	@Override
	public String getAutoProfile(SessionHandle session, ObjectIdentifier modelId) throws ServiceException, AuthenticationException, AuthorizationException {
		ModelInfo info = services.getRepository().getModelInfo(session, modelId);
		return info != null ? info.technicalProfileName() : null;
	}


	@Override
	public DisplayEntity[] listDiagrams(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {

		// Determine real entity.
		Entity entity = services.getRepository().getTechnicalEntity(session, id, null);
		// An entity of system type 2 is replaced by its parent before diagrams are listed.
		if (entity.getEntityType().getSystemType() == 2) {
			entity = services.getRepository().getParentTechnicalEntity(session, id);
		}

		// Get diagrams.
		ArrayList<DisplayEntity> list = new ArrayList<DisplayEntity>();
		for (Entity ent : services.getRepository().listRelatedTechnicalEntities(session, entity.getId(), new int[] { 3 })) {
			// Load full path.
			StringBuilder sb = new StringBuilder();
			Entity[] parents = services.getRepository().getTechnicalEntityPath(session, ent.getId());
			for (Entity e : parents) {
				// Path entries of system type 9 are skipped; names A, B (type 9) and C give "A/C".
				// If every entry is skipped, the diagram keeps its own name.
				if (e.getEntityType().getSystemType() != 9) {
					if (sb.length() > 0)
						sb.append("/");
					sb.append(e.getName());
				}
			}
			if (sb.length() > 0) {
				ent.setName(sb.toString());
			}
			// Add to list.
			list.add(new DisplayEntity(ent));
		}

		return list.toArray(new DisplayEntity[list.size()]);
	}

	@Override
	public int getDiagramEditLevel(SessionHandle session, ObjectIdentifier diagramId) throws AuthenticationException, AuthorizationException, ServiceException {
		return services.getPhysicalDataModel().getDiagramEditLevel(session, diagramId);
	}

	@Override
	public Diagram loadDiagram(SessionHandle session, ObjectIdentifier id, boolean filtered) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			String xml = services.getPhysicalDataModel().loadDiagramString(session, id);
			Diagram dgm = DiagramSerialization.parse(id.getModelId(), xml);

			// Set editability and lock state.
			dgm.setEditable(services.getRepository().isEditableVersion(session, services.getRepository().getVersionId(session, id)));
			// Lock state is evaluated only for editable diagrams. The diagram counts as locked
			// unless the locking session equals this session.
			if (dgm.isEditable()) {
				dgm.setLocked(!session.equals(services.getPhysicalDataModel().getLockingSession(session, id)));
			}

			// Apply filter.
			dgm.filter(filtered);
			return dgm;
		} catch (MIRException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public void saveDiagram(SessionHandle session, Diagram dgm) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		services.getPhysicalDataModel().saveDiagramString(session, dgm.getId(), DiagramSerialization.getString(dgm));
	}

	@Override
	public Diagram addToDiagram(SessionHandle session, Diagram dgm, ObjectIdentifier[] path) throws ServiceException, AuthenticationException, AuthorizationException {
		try {
			String xml = services.getPhysicalDataModel().addToDiagram(session, dgm.getId(), DiagramSerialization.getString(dgm, false), path);
			return DiagramSerialization.parse(dgm.getId().getModelId(), xml);
		} catch (MIRException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public DiagramRelationship createRelationship(SessionHandle session, Diagram dgm, DiagramEntity source, DiagramEntity target) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		try {
			// Create new relationship.
			String name = source.getName() + " to " + target.getName();
			String xml = services.getPhysicalDataModel().newRelationship(session, dgm.getId(), name, source.getId(), target.getId());

			if (xml == null)
				return null;

			// Return the first relationship of the result as object.
			Diagram dgmNew = DiagramSerialization.parse(dgm.getId().getModelId(), xml);
			// A null or relationship-free result gives null instead of a relationship.
			return dgmNew.getRelationships().length > 0 ? dgmNew.getRelationships()[0] : null;
		} catch (MIRException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	@Override
	public void editRelationship(SessionHandle session, DiagramRelationship rel, String name, String sourceName, String targetName, String description, ObjectIdentifier[] sourcePath, String sourceId, String targetId, ObjectIdentifier[] targetPath) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		services.getPhysicalDataModel().editRelationship(session, rel, name, sourceName, targetName, description, sourcePath, sourceId, targetId, targetPath);
	}

	@Override
	public void deleteRelationship(SessionHandle session, Diagram dgm, DiagramRelationship rel) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		// The server-side delete runs first, so if it throws, the local diagram still holds the
		// relationship.
		services.getPhysicalDataModel().delete(session, rel.getId());
		dgm.removeRelationship(rel);
	}

	public ObjectIdentifier getInternalContentId(SessionHandle session, ObjectIdentifier parentContentId, ObjectIdentifier externalContentId) throws AuthenticationException, AuthorizationException, ServiceException {
		Repository repository = services.getRepository();
		ObjectIdentifier parentVersionId = repository.getVersionId(session, parentContentId);
		// A null parent version gives null without resolving the external content.
		if (parentVersionId != null)
			return repository.getInternalContentId(session, parentVersionId, repository.getVersionId(session, externalContentId));
		return null;
	}

	@Override
	public Entity[] getDataPackagingEntityPath(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return services.getRepository().getDataPackagingEntityPath(session, id);
	}

	@Override
	public ObjectIdentifier getDataPackagingEntityByPath(SessionHandle session, ObjectIdentifier id, Entity[] path) throws AuthenticationException, AuthorizationException, ServiceException {		
		Entity entity = services.getRepository().getDataPackagingEntityByPath(session, id, path);
		if (entity != null)
			return entity.getId();
		return null;		
	}

}
