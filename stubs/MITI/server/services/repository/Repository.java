// Plain stand-in for the Metadata Manager server around the repository-view service: its repository, one in-memory store filled by its caller:
// entities by id with their parent, attributes and typed relationships; per model its version, info, editable flag and
// restorable MIR model; contexts; custom attribute definitions. Every answer is read from what was put in.
package MITI.server.services.repository;

import MITI.sdk.MIRModel;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.Attribute;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.CustomAttribute;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;
import MITI.server.services.common.external.Relationship;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Repository {

	/** The repository's root folder; its model id is the repository's own. */
	public static final ObjectIdentifier ROOT = new ObjectIdentifier(0, 1);

	private static class Node {
		Entity entity;
		ObjectIdentifier parent;
		int groupId;
		String groupName;
		final List<Rel> rels = new ArrayList<Rel>();
	}

	private record Rel(AttributeType type, ObjectIdentifier target, int position) {
	}

	protected record Model(int modelId, ObjectIdentifier version, ModelInfo info, boolean editable, MIRModel mir) {
	}

	private final ModelInfo repositoryInfo = new ModelInfo(305, 0, false, false, true);
	private final Map<ObjectIdentifier, Node> nodes = new LinkedHashMap<ObjectIdentifier, Node>();
	private final Map<Integer, Model> models = new HashMap<Integer, Model>();
	private final Map<ObjectIdentifier, ObjectIdentifier[]> contexts = new HashMap<ObjectIdentifier, ObjectIdentifier[]>();
	private final Map<Integer, CustomAttribute> customAttributes = new HashMap<Integer, CustomAttribute>();
	protected final Map<ObjectIdentifier, ObjectIdentifier> internalContents = new HashMap<ObjectIdentifier, ObjectIdentifier>();

	/* Filling the store. */

	public void add(Entity entity, ObjectIdentifier parent) {
		Node node = new Node();
		node.entity = entity;
		node.parent = parent;
		nodes.put(entity.getId(), node);
	}

	public void relate(ObjectIdentifier from, AttributeType type, ObjectIdentifier to, int position) {
		nodes.get(from).rels.add(new Rel(type, to, position));
	}

	/** Puts the entity into a group of its parent's relationships. */
	public void group(ObjectIdentifier id, int groupId, String groupName) {
		nodes.get(id).groupId = groupId;
		nodes.get(id).groupName = groupName;
	}

	public void addModel(int modelId, ObjectIdentifier version, ModelInfo info, boolean editable, MIRModel mir) {
		models.put(modelId, new Model(modelId, version, info, editable, mir));
	}

	/** The models of a configuration or multi-model version. */
	public void setContext(ObjectIdentifier version, ObjectIdentifier... members) {
		contexts.put(version, members);
	}

	public void putCustomAttribute(int type, CustomAttribute definition) {
		customAttributes.put(type, definition);
	}

	/** An object of a model that stands for a content of the repository. */
	public void putInternalContent(ObjectIdentifier object, ObjectIdentifier content) {
		internalContents.put(object, content);
	}

	public ObjectIdentifier newId(int modelId) {
		int max = 0;
		for (ObjectIdentifier id : nodes.keySet())
			if (id.getModelId() == modelId)
				max = Math.max(max, id.getObjectId());
		return new ObjectIdentifier(modelId, max + 1);
	}

	public void rename(ObjectIdentifier id, String name) {
		nodes.get(id).entity.setName(name);
	}

	public void remove(ObjectIdentifier id) {
		nodes.remove(id);
		for (Node n : nodes.values())
			n.rels.removeIf(r -> r.target.equals(id));
	}

	/* Reading it. */

	private Entity copy(ObjectIdentifier id, AttributeType[] types) {
		Node n = id != null ? nodes.get(id) : null;
		if (n == null)
			return null;
		Entity e = new Entity();
		e.setId(n.entity.getId());
		e.setName(n.entity.getName());
		e.setEntityType(n.entity.getEntityType());
		List<Attribute> atts = new ArrayList<Attribute>();
		for (Attribute at : n.entity.getAttributes())
			if (types == null || Arrays.stream(types).anyMatch(t -> t.getId() == at.getType().getId()))
				atts.add(at);
		e.setAttributes(atts.toArray(new Attribute[atts.size()]));
		return e;
	}

	protected Model byVersion(ObjectIdentifier version) {
		for (Model m : models.values())
			if (m.version.equals(version))
				return m;
		return null;
	}

	/** The target of the content's relationship of that type; the one with the highest id when asked. */
	protected ObjectIdentifier target(ObjectIdentifier id, int type, boolean highest) {
		ObjectIdentifier found = null;
		for (Rel r : nodes.get(id).rels)
			if (r.type.getId() == type && (found == null || highest && r.target.compareTo(found) > 0))
				found = r.target;
		return found;
	}

	protected ObjectIdentifier contentOf(ObjectIdentifier version) {
		for (Node n : nodes.values())
			for (Rel r : n.rels)
				if (r.type.getId() == 395 && r.target.equals(version))
					return n.entity.getId();
		return null;
	}

	public ModelInfo getModelInfo(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		if (ROOT.equals(id))
			return repositoryInfo;
		Model m = byVersion(id);
		if (m == null)
			m = models.get(id.getModelId());
		return m != null ? m.info : null;
	}

	/** A version itself, a content's default version, or the version of the object's model. */
	public ObjectIdentifier getVersionId(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		if (id.getModelId() == ROOT.getModelId())
			return byVersion(id) != null ? id : nodes.containsKey(id) ? target(id, 811, false) : null;
		Model m = models.get(id.getModelId());
		return m != null ? m.version : null;
	}

	public ObjectIdentifier getRootModelId(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return getVersionId(session, id);
	}

	/** The model itself first, when asked, then the models of its context. */
	public ContextInfo[] getContextInfo(SessionHandle session, ObjectIdentifier id, boolean withSelf) throws AuthenticationException, AuthorizationException, ServiceException {
		ObjectIdentifier version = getVersionId(session, id);
		List<ContextInfo> list = new ArrayList<ContextInfo>();
		if (withSelf)
			list.add(new ContextInfo(version, getModelInfo(session, version)));
		for (ObjectIdentifier member : contexts.getOrDefault(version, new ObjectIdentifier[0]))
			list.add(new ContextInfo(member, getModelInfo(session, member)));
		return list.toArray(new ContextInfo[list.size()]);
	}

	public boolean isEditableVersion(SessionHandle session, ObjectIdentifier version) throws AuthenticationException, AuthorizationException, ServiceException {
		Model m = version != null ? byVersion(version) : null;
		return m != null && m.editable;
	}

	public Entity getMirEntity(SessionHandle session, ObjectIdentifier id, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException {
		return copy(id, types);
	}

	public Entity[] getMirEntities(SessionHandle session, ObjectIdentifier[] ids, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException {
		Entity[] result = new Entity[ids.length];
		for (int i = 0; i < ids.length; i++)
			result[i] = copy(ids[i], types);
		return result;
	}

	public Entity getTechnicalEntity(SessionHandle session, ObjectIdentifier id, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException {
		return copy(id, types);
	}

	public Entity getParentMirEntity(SessionHandle session, ObjectIdentifier id, AttributeType[] types) throws AuthenticationException, AuthorizationException, ServiceException {
		Node n = nodes.get(id);
		return n != null ? copy(n.parent, types) : null;
	}

	public Entity getParentTechnicalEntity(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return getParentMirEntity(session, id, null);
	}

	public Collection<Attribute> listTechnicalAttributes(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		Node n = nodes.get(id);
		return n != null ? Arrays.asList(n.entity.getAttributes()) : null;
	}

	public CustomAttribute getCustomAttribute(SessionHandle session, int type) throws AuthenticationException, AuthorizationException, ServiceException {
		return customAttributes.get(type);
	}

	public Relationship[] listMirRelationships(SessionHandle session, ObjectIdentifier id, int[] types, AttributeType[] attTypes) throws AuthenticationException, AuthorizationException, ServiceException {
		List<Relationship> list = new ArrayList<Relationship>();
		for (Rel r : nodes.get(id).rels)
			if (types == null || Arrays.stream(types).anyMatch(t -> t == r.type.getId()))
				list.add(new Relationship(r.type, copy(r.target, attTypes), r.position));
		return list.toArray(new Relationship[list.size()]);
	}

	/** The entity's relationships; those to members of a group gathered in one relationship to the group. */
	public Relationship[] listTechnicalRelationships(SessionHandle session, ObjectIdentifier id, AttributeType[] attTypes) throws AuthenticationException, AuthorizationException, ServiceException {
		List<Relationship> list = new ArrayList<Relationship>();
		HashSet<Integer> groups = new HashSet<Integer>();
		for (Rel r : nodes.get(id).rels) {
			Node target = nodes.get(r.target);
			if (target.groupId == 0)
				list.add(new Relationship(r.type, copy(r.target, attTypes), r.position));
			else if (groups.add(target.groupId)) {
				Entity group = new Entity();
				group.setId(new DisplayObjectIdentifier(id, target.groupId));
				group.setName(target.groupName);
				group.setEntityType(new EntityType(target.groupId, -1));
				list.add(new Relationship(r.type, group, r.position));
			}
		}
		return list.toArray(new Relationship[list.size()]);
	}

	public Relationship[] listTechnicalGroupRelationships(SessionHandle session, ObjectIdentifier id, int groupId, AttributeType[] attTypes) throws AuthenticationException, AuthorizationException, ServiceException {
		List<Relationship> list = new ArrayList<Relationship>();
		for (Rel r : nodes.get(id).rels)
			if (nodes.get(r.target).groupId == groupId)
				list.add(new Relationship(r.type, copy(r.target, attTypes), r.position));
		return list.toArray(new Relationship[list.size()]);
	}

	/** Entities related to the entity either way whose system type is one of those given. */
	public Entity[] listRelatedTechnicalEntities(SessionHandle session, ObjectIdentifier id, int[] systemTypes) throws AuthenticationException, AuthorizationException, ServiceException {
		List<Entity> list = new ArrayList<Entity>();
		for (Map.Entry<ObjectIdentifier, Node> n : nodes.entrySet())
			for (Rel r : n.getValue().rels) {
				ObjectIdentifier other = n.getKey().equals(id) ? r.target : r.target.equals(id) ? n.getKey() : null;
				int systemType = other != null ? nodes.get(other).entity.getEntityType().getSystemType() : 0;
				if (other != null && Arrays.stream(systemTypes).anyMatch(t -> t == systemType))
					list.add(copy(other, null));
			}
		return list.toArray(new Entity[list.size()]);
	}

	/** The entities from the top of the entity's model (or of the repository) down to the entity. */
	public Entity[] getTechnicalEntityPath(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		if (!nodes.containsKey(id))
			return null;
		List<Entity> path = new ArrayList<Entity>();
		for (ObjectIdentifier p = id; p != null; p = nodes.get(p).parent)
			path.add(0, copy(p, null));
		return path.toArray(new Entity[path.size()]);
	}

	/** Walks down from the top of the version's model by the system types and names of the path after its first entity. */
	public Entity getTechnicalEntityByPath(SessionHandle session, ObjectIdentifier root, Entity[] path) throws AuthenticationException, AuthorizationException, ServiceException {
		Model m = byVersion(root);
		ObjectIdentifier current = m == null ? root : null;
		for (Map.Entry<ObjectIdentifier, Node> n : nodes.entrySet())
			if (m != null && n.getKey().getModelId() == m.modelId && n.getValue().parent == null)
				current = n.getKey();
		for (int i = 1; i < path.length && current != null; i++) {
			ObjectIdentifier parent = current;
			current = null;
			for (Map.Entry<ObjectIdentifier, Node> n : nodes.entrySet()) {
				Entity e = n.getValue().entity;
				if (parent.equals(n.getValue().parent) && e.getName().equals(path[i].getName()) && e.getEntityType().getSystemType() == path[i].getEntityType().getSystemType())
					current = n.getKey();
			}
		}
		return copy(current, null);
	}

	public Entity[] getDataPackagingEntityPath(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return getTechnicalEntityPath(session, id);
	}

	public Entity getDataPackagingEntityByPath(SessionHandle session, ObjectIdentifier version, Entity[] path) throws AuthenticationException, AuthorizationException, ServiceException {
		return getTechnicalEntityByPath(session, version, path);
	}

	/** The object of the parent version's model that stands for the content of the external version. */
	public ObjectIdentifier getInternalContentId(SessionHandle session, ObjectIdentifier parentVersion, ObjectIdentifier externalVersion) throws AuthenticationException, AuthorizationException, ServiceException {
		Model m = byVersion(parentVersion);
		ObjectIdentifier content = contentOf(externalVersion);
		for (Map.Entry<ObjectIdentifier, ObjectIdentifier> e : internalContents.entrySet())
			if (m != null && e.getKey().getModelId() == m.modelId && e.getValue().equals(content))
				return e.getKey();
		return null;
	}
}
