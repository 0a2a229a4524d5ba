/*
 * Declares the repository view service as abstract operations that each take the caller's
 * SessionHandle first, then the identifiers of the objects involved. The reads cover single
 * entities, parents and paths, attributes, relationships, model facts, diagrams, tracking ids and
 * data packaging paths. The writes cover saving diagrams and adding, editing and deleting their
 * relationships. Every operation declares AuthenticationException, AuthorizationException and
 * ServiceException, and only the five diagram writes also declare LicenseException. Operations
 * typed with DisplayObjectIdentifier accept an identifier that can name one group of an object's
 * children instead of the object.
 */
package MITI.server.services.repositoryview;

import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.search.Search;
import MITI.util.config.MitiLocale;

/** The repository view service: browses the objects of the repository and of its models. */
public abstract class RepositoryView {

	/**
	 * Takes the object id, so the Lineage service returned can differ with the object it is asked
	 * for.
	 */
	public abstract Lineage getLineageService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * As with getLineageService, the Search service is asked for per object id, so it can differ
	 * between objects.
	 */
	public abstract Search getSearchService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract String getAutoProfile(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * Returns a DisplayEntity rather than a plain Entity, so display facts travel with the object.
	 */
	public abstract DisplayEntity getEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract DisplayEntity getParentEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * With includeGroups false, some intermediate entities are left out of the returned path, and
	 * true asks for them as well.
	 */
	public abstract DisplayEntity[] getEntityPath(SessionHandle session, ObjectIdentifier id, boolean includeGroups) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * Takes a DisplayObjectIdentifier, so a group can be listed as well as an object. The
	 * MitiLocale is a separate argument, and the callers shown also pass null for it.
	 */
	public abstract DisplayAttribute[] listAttributes(SessionHandle session, DisplayObjectIdentifier id, MitiLocale locale) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * An AttributeType array is passed alongside the id, and the calls shown pass null for it.
	 */
	public abstract DisplayRelationship[] listRelationships(SessionHandle session, DisplayObjectIdentifier id, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * Takes a DisplayObjectIdentifier, like the listing members above, so a group can be asked as
	 * well as an object.
	 */
	public abstract boolean hasChildren(SessionHandle session, DisplayObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract boolean isMultiModel(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract int getModelCount(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract DisplayEntity[] listDiagrams(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * Returns an int level, not a boolean, so more than two levels can be told apart.
	 */
	public abstract int getDiagramEditLevel(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * The loadSymbols flag picks whether symbols are loaded along with the diagram.
	 */
	public abstract Diagram loadDiagram(SessionHandle session, ObjectIdentifier id, boolean loadSymbols) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract void saveDiagram(SessionHandle session, Diagram diagram) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException;

	/**
	 * Returns a Diagram, so callers take the changed diagram from the result.
	 */
	public abstract Diagram addToDiagram(SessionHandle session, Diagram diagram, ObjectIdentifier[] ids) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException;

	public abstract DiagramRelationship createRelationship(SessionHandle session, Diagram diagram, DiagramEntity from, DiagramEntity to) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException;

	/**
	 * Takes many separate values for the relationship's keys, name, description, end paths and
	 * roles, and callers may pass null for most of them.
	 */
	public abstract void editRelationship(SessionHandle session, DiagramRelationship relationship, String relnkey, String mirkey, String name, String description, ObjectIdentifier[] fromPath, String fromRole, String toRole, ObjectIdentifier[] toPath) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException;

	public abstract void deleteRelationship(SessionHandle session, Diagram diagram, DiagramRelationship relationship) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException;

	/**
	 * Builds a String tracking id from an optional version id and a display identifier.
	 * getTrackedObject takes that id back together with a byte mode.
	 */
	public abstract String getTrackingId(SessionHandle session, ObjectIdentifier versionId, DisplayObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * The byte type picks how the id is resolved against versions, and versionId gives the context
	 * it is resolved in.
	 */
	public abstract TrackedObject getTrackedObject(SessionHandle session, ObjectIdentifier versionId, String trackingId, byte type) throws AuthenticationException, AuthorizationException, ServiceException;

	/**
	 * A path returned here can be handed to getDataPackagingEntityByPath with a version id, to
	 * find the object at that path in that version.
	 */
	public abstract Entity[] getDataPackagingEntityPath(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException;

	public abstract ObjectIdentifier getDataPackagingEntityByPath(SessionHandle session, ObjectIdentifier versionId, Entity[] path) throws AuthenticationException, AuthorizationException, ServiceException;
}
