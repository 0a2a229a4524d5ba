/*
 * Routes each repository-view request to one of two back ends, chosen per call by looking up the
 * target model through the repository service. The process-wide instance is created by init and
 * read through getInstance, and it holds the services handle and one database-backed view. Every
 * overridden method passes an identifier to getView and forwards the same arguments to the view it
 * returns. getInternalContentId is the one method that skips this routing.
 */
package MITI.server.services.repositoryview.impl;

import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.server.services.Services;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.repository.ModelInfo;
import MITI.server.services.repository.Repository;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayEntity;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;
import MITI.server.services.repositoryview.DisplayRelationship;
import MITI.server.services.repositoryview.RepositoryView;
import MITI.server.services.repositoryview.TrackedObject;
import MITI.server.services.search.Search;
import MITI.util.config.MitiLocale;

public class MMRepositoryViewImpl extends RepositoryView
{
	/**
	 * Stays null until init runs, so getInstance returns null before that; each init call replaces
	 * the previous instance.
	 */
	private static MMRepositoryViewImpl singleton = null;

	private Services						services;
	/**
	 * Database-backed view built once per instance and shared by all calls; getView falls back to
	 * it whenever the in-memory view is not chosen.
	 */
	private RepositoryViewDbImpl	repo;

	/**
	 * If the constructor throws, the assignment never happens and any earlier singleton stays in
	 * place.
	 */
	public static void init(Services services) throws ServiceException
	{
		singleton = new MMRepositoryViewImpl(services);
	}
	
	public static MMRepositoryViewImpl getInstance()
	{
		return singleton;
	}

	/**
	 * Building the database view here means a ServiceException from its constructor reaches init's
	 * caller.
	 */
	private MMRepositoryViewImpl(Services services) throws ServiceException
	{
		this.services = services;
		this.repo = new RepositoryViewDbImpl(this.services);
	}

	// Models that are cached but not yet saved are served from memory, everything else from the database.
	private RepositoryView getView(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		// A null id, or an id in the root model, goes straight to the database view without a
		// repository lookup; for example, any identifier whose model id equals Repository.ROOT's
		// resolves to repo.
		if (id != null && id.getModelId() != Repository.ROOT.getModelId())
		{
			// This lookup runs under the caller's session, so an authentication or authorization
			// failure surfaces here, before any view is reached.
			ModelInfo info = this.services.getRepository().getModelInfo(session, id);
			// A null ModelInfo or an uncached model falls through to the database view.
			if (info != null && info.isCached())
			{
				// Only the cached-and-unsaved case uses RepositoryViewXmlImpl.get, which is called
				// afresh on every routed request; a cached model that is already saved is read
				// from the database.
				if (!info.isSaved())
					return RepositoryViewXmlImpl.get(this.services, session, id);
			}
		}
		
		return this.repo;
	}

	@Override
	public Lineage getLineageService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		// Routing is decided on every call, so a model's requests switch from the in-memory view
		// to the database view once its info reports it saved.
		return this.getView(session, id).getLineageService(session, id);
	}

	@Override
	public Search getSearchService(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getSearchService(session, id);
	}

	@Override
	public String getAutoProfile(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getAutoProfile(session, id);
	}

	@Override
	public DisplayEntity getEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getEntity(session, id);
	}

	@Override
	public DisplayEntity getParentEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getParentEntity(session, id);
	}

	@Override
	public DisplayEntity[] getEntityPath(SessionHandle session, ObjectIdentifier id, boolean includeGroups) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getEntityPath(session, id, includeGroups);
	}

	@Override
	public DisplayAttribute[] listAttributes(SessionHandle session, DisplayObjectIdentifier id, MitiLocale locale) throws AuthenticationException, AuthorizationException, ServiceException
	{
		// The display identifier itself is passed to getView, so its model id decides the back
		// end.
		return this.getView(session, id).listAttributes(session, id, locale);
	}

	@Override
	public DisplayRelationship[] listRelationships(SessionHandle session, DisplayObjectIdentifier id, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).listRelationships(session, id, types);
	}

	@Override
	public boolean hasChildren(SessionHandle session, DisplayObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).hasChildren(session, id);
	}

	@Override
	public boolean isMultiModel(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).isMultiModel(session, id);
	}

	@Override
	public int getModelCount(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getModelCount(session, id);
	}

	@Override
	public DisplayEntity[] listDiagrams(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).listDiagrams(session, id);
	}

	@Override
	public int getDiagramEditLevel(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getDiagramEditLevel(session, id);
	}

	@Override
	public Diagram loadDiagram(SessionHandle session, ObjectIdentifier id, boolean loadSymbols) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).loadDiagram(session, id, loadSymbols);
	}

	@Override
	public void saveDiagram(SessionHandle session, Diagram diagram) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException
	{
		// Diagram operations route by the diagram's own id; a null diagram fails on getId before
		// any view is chosen.
		this.getView(session, diagram.getId()).saveDiagram(session, diagram);
	}

	@Override
	public Diagram addToDiagram(SessionHandle session, Diagram diagram, ObjectIdentifier[] ids) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException
	{
		return this.getView(session, diagram.getId()).addToDiagram(session, diagram, ids);
	}

	@Override
	public DiagramRelationship createRelationship(SessionHandle session, Diagram diagram, DiagramEntity from, DiagramEntity to) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException
	{
		return this.getView(session, diagram.getId()).createRelationship(session, diagram, from, to);
	}

	@Override
	public void editRelationship(SessionHandle session, DiagramRelationship relationship, String relnkey, String mirkey, String name, String description, ObjectIdentifier[] fromPath, String fromRole, String toRole, ObjectIdentifier[] toPath) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException
	{
		// Routed by the relationship's id rather than by a containing diagram, unlike
		// createRelationship and deleteRelationship.
		this.getView(session, relationship.getId()).editRelationship(session, relationship, relnkey, mirkey, name, description, fromPath, fromRole, toRole, toPath);
	}

	@Override
	public void deleteRelationship(SessionHandle session, Diagram diagram, DiagramRelationship relationship) throws AuthenticationException, AuthorizationException, LicenseException, ServiceException
	{
		this.getView(session, diagram.getId()).deleteRelationship(session, diagram, relationship);
	}

	@Override
	public String getTrackingId(SessionHandle session, ObjectIdentifier versionId, DisplayObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		// Routed by the object id, not by versionId, although both are forwarded; getTrackedObject
		// below routes by versionId instead because it has only a tracking string for the object.
		return this.getView(session, id).getTrackingId(session, versionId, id);
	}

	@Override
	public TrackedObject getTrackedObject(SessionHandle session, ObjectIdentifier versionId, String trackingId, byte type) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, versionId).getTrackedObject(session, versionId, trackingId, type);
	}

	/**
	 * Not an override: it always queries the database view, even when getView would pick the
	 * in-memory view for the same model.
	 */
	public ObjectIdentifier getInternalContentId(SessionHandle session, ObjectIdentifier versionId, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.repo.getInternalContentId(session, versionId, id);
	}
	
	@Override
	public Entity[] getDataPackagingEntityPath(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		return this.getView(session, id).getDataPackagingEntityPath(session, id);
	}
	
	@Override
	public ObjectIdentifier getDataPackagingEntityByPath(SessionHandle session, ObjectIdentifier versionId, Entity[] path) throws AuthenticationException, AuthorizationException, ServiceException
	{
		// Only versionId can pick the back end here, since the entity path carries no identifier
		// of its own.
		return this.getView(session, versionId).getDataPackagingEntityByPath(session, versionId, path);
	}
}
