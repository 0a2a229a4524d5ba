// Plain stand-in for the Metadata Manager server around the repository-view service: the physical data model service. Diagrams are kept as XML
// by diagram id; relationships are created in and deleted from the repository; a diagram's lock goes to the first asker.
package MITI.server.services.documenter;

import MITI.MIRException;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.sdk.diagrams.impl.DiagramSerialization;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.repository.Repository;

import java.util.HashMap;
import java.util.Map;

public class EditableModelInternal {

	private final Repository repository;
	private final Map<ObjectIdentifier, String> diagrams = new HashMap<ObjectIdentifier, String>();
	private final Map<ObjectIdentifier, SessionHandle> locks = new HashMap<ObjectIdentifier, SessionHandle>();

	public EditableModelInternal(Repository repository) {
		this.repository = repository;
	}

	public String loadDiagramString(SessionHandle session, ObjectIdentifier id) {
		return diagrams.get(id);
	}

	public void saveDiagramString(SessionHandle session, ObjectIdentifier id, String xml) {
		diagrams.put(id, xml);
	}

	/** Adds the entities to the diagram with their names in the repository. */
	public String addToDiagram(SessionHandle session, ObjectIdentifier id, String xml, ObjectIdentifier[] ids) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			Diagram diagram = DiagramSerialization.parse(id.getModelId(), xml);
			for (ObjectIdentifier oid : ids) {
				Entity entity = repository.getTechnicalEntity(session, oid, null);
				if (entity != null)
					diagram.addEntity(new DiagramEntity(oid, entity.getName()));
			}
			return DiagramSerialization.getString(diagram);
		} catch (MIRException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** Creates the relationship in the repository and returns a diagram that holds it. */
	public String newRelationship(SessionHandle session, ObjectIdentifier diagramId, String name, ObjectIdentifier from, ObjectIdentifier to) throws AuthenticationException, AuthorizationException, ServiceException, LicenseException {
		Entity entity = new Entity();
		entity.setId(repository.newId(diagramId.getModelId()));
		entity.setName(name);
		entity.setEntityType(new EntityType());
		repository.add(entity, null);
		Diagram diagram = new Diagram(diagramId);
		diagram.addRelationship(new DiagramRelationship(entity.getId(), name, from, to));
		return DiagramSerialization.getString(diagram);
	}

	public void editRelationship(SessionHandle session, DiagramRelationship rel, String name, String sourceName, String targetName, String description, ObjectIdentifier[] sourcePath, String sourceId, String targetId, ObjectIdentifier[] targetPath) throws AuthenticationException, AuthorizationException, ServiceException, LicenseException {
		repository.rename(rel.getId(), name);
	}

	public void delete(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException, LicenseException {
		repository.remove(id);
	}

	public SessionHandle getLockingSession(SessionHandle session, ObjectIdentifier diagramId) {
		return locks.computeIfAbsent(diagramId, k -> session);
	}

	/** 1 where the diagram's version is editable, else 0. */
	public int getDiagramEditLevel(SessionHandle session, ObjectIdentifier diagramId) throws AuthenticationException, AuthorizationException, ServiceException {
		return repository.isEditableVersion(session, repository.getVersionId(session, diagramId)) ? 1 : 0;
	}

	public boolean isDeletableEntity(SessionHandle session, Entity entity) throws AuthenticationException, AuthorizationException, ServiceException, LicenseException {
		return repository.isEditableVersion(session, repository.getVersionId(session, entity.getId()));
	}
}
