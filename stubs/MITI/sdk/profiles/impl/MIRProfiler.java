// Small replacement of the MIR SDK (the model bridge library), written for this service: shows the objects of a cache through a profile. The default
// profile "Meta Integration" names entities after element types and gathers a model's classes into the group "Classes".
package MITI.sdk.profiles.impl;

import MITI.MIRException;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRMetaAttribute;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRObjectCache;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.MemoryDataProvider;
import MITI.server.services.common.mir.AttributeValue;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ProfiledObjectDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRProfiler {

	private static final Map<String, MIRProfile> PROFILES = new HashMap<String, MIRProfile>();

	static {
		Map<String, MIRProfileEntity> entities = new HashMap<String, MIRProfileEntity>();
		for (short type : new short[] { 2, 4, 5, 10, 12, 159, 160, 286 })
			entities.put(MIRElementType.toString(type), new MIRProfileEntity(type, type == 2 ? Map.of("Classes", (short) 4) : Map.<String, Short> of()));
		PROFILES.put("Meta Integration", new MIRProfile("Meta Integration", 1, entities));
	}

	private final MIRObjectCache cache;

	public MIRProfiler(MemoryDataProvider provider) {
		this.cache = provider.getCache();
	}

	public static MIRProfile getProfile(String name) {
		return PROFILES.get(name);
	}

	public static int getProfileId(String name) {
		MIRProfile profile = getProfile(name);
		return profile != null ? profile.getProfileId() : 0;
	}

	private static MIRProfile profile(String name) throws MIRException {
		MIRProfile profile = getProfile(name);
		if (profile == null)
			throw new MIRException("Unknown profile " + name);
		return profile;
	}

	public MIRProfileEntity getProfileEntity(String profile, ProfiledObject object) throws MIRException {
		return profile(profile).getProfileEntity(object.getEntityName());
	}

	/** The group of its parent's entity that the object belongs to, or null. */
	private String groupOf(MIRProfile profile, MIRObject object) {
		MIRObject parent = object.getParent();
		MIRProfileEntity entity = parent != null ? profile.getProfileEntity(MIRElementType.toString(parent.getElementType())) : null;
		if (entity != null)
			for (Map.Entry<String, Short> group : entity.getGroups().entrySet())
				if (group.getValue() == object.getElementType())
					return group.getKey();
		return null;
	}

	private ProfiledObject profiled(MIRObject object, int position) {
		return new ProfiledObject(cache.getObjectDefinition(object), MIRElementType.toString(object.getElementType()), new ProfiledObject.LinkId((short) 7), (byte) 3, position);
	}

	private ProfiledObject group(MIRObject parent, String group, int position) {
		ProfiledObjectDefinition def = new ProfiledObjectDefinition(cache.getObjectDefinition(parent));
		def.setGroupName(group);
		return new ProfiledObject(def, group, null, (byte) 3, position);
	}

	public ProfiledObject getObject(ObjectDefinition def, String profile) throws MIRException {
		profile(profile);
		MIRObject object = cache.getMirObject(def);
		return object != null ? profiled(object, 0) : null;
	}

	/** The parent of the object below the root, past any group. */
	public ProfiledObject getParent(ObjectDefinition child, ObjectDefinition root, String profile, boolean skipGroups) throws MIRException {
		profile(profile);
		MIRObject object = cache.getMirObject(child);
		if (object == null || object == cache.getMirObject(root) || object.getParent() == null)
			return null;
		return profiled(object.getParent(), 0);
	}

	/** The objects from the root down to the object, groups included. */
	public ProfiledObject[] getObjectPath(ObjectDefinition child, ObjectDefinition root, String profile) throws MIRException {
		MIRProfile p = profile(profile);
		MIRObject top = cache.getMirObject(root);
		List<ProfiledObject> path = new ArrayList<ProfiledObject>();
		for (MIRObject o = cache.getMirObject(child); o != null && cache.getObjectIdentifier(o) != null; o = o.getParent()) {
			path.add(0, profiled(o, 0));
			String group = groupOf(p, o);
			if (o == top)
				break;
			if (group != null)
				path.add(0, group(o.getParent(), group, 0));
		}
		return path.toArray(new ProfiledObject[path.size()]);
	}

	/** The children of an object, those of a group gathered in one group object; or the members of a group. */
	public Set<ProfiledObject> list(ObjectDefinition def, String profile) throws MIRException {
		MIRProfile p = profile(profile);
		MIRObject object = cache.getMirObject(def);
		if (object == null)
			return null;
		Set<ProfiledObject> result = new LinkedHashSet<ProfiledObject>();
		Set<String> groups = new HashSet<String>();
		int position = 0;
		for (MIRObject child : object.getChildren()) {
			String group = groupOf(p, child);
			if (def.getGroupName() != null ? def.getGroupName().equals(group) : group == null)
				result.add(profiled(child, position));
			else if (def.getGroupName() == null && groups.add(group))
				result.add(group(object, group, position));
			position++;
		}
		return result;
	}

	/** Name, physical name, native id and user-defined properties of the objects. */
	public Map<ProfiledObject, ProfiledAttribute[]> get(ObjectDefinition[] defs, String profile) throws MIRException {
		return get(defs, profile, true);
	}

	/** As get, without the user-defined properties. */
	public Map<ProfiledObject, ProfiledAttribute[]> shallowGet(ObjectDefinition[] defs, String profile) throws MIRException {
		return get(defs, profile, false);
	}

	private Map<ProfiledObject, ProfiledAttribute[]> get(ObjectDefinition[] defs, String profile, boolean udps) throws MIRException {
		profile(profile);
		Map<ProfiledObject, ProfiledAttribute[]> result = new LinkedHashMap<ProfiledObject, ProfiledAttribute[]>();
		for (ObjectDefinition def : defs) {
			MIRObject object = cache.getMirObject(def);
			if (object == null)
				continue;
			List<ProfiledAttribute> attrs = new ArrayList<ProfiledAttribute>();
			add(attrs, 1, object.getName());
			if (object instanceof MIRModelObject)
				add(attrs, 106, ((MIRModelObject) object).getPhysicalName());
			if (object instanceof MIRElement) {
				add(attrs, 2, ((MIRElement) object).getNativeId());
				if (udps)
					for (Map.Entry<String, String> udp : ((MIRElement) object).getUserDefinedProperties().entrySet())
						attrs.add(new ProfiledAttribute(new AttributeValue((short) -1, udp.getValue()), udp.getKey(), "string", attrs.size(), true));
			}
			result.put(profiled(object, 0), attrs.toArray(new ProfiledAttribute[attrs.size()]));
		}
		return result;
	}

	private void add(List<ProfiledAttribute> attrs, int type, String value) {
		MIRMetaAttribute meta = MIRMetaAttribute.getByAttributeType((short) type);
		if (value != null)
			attrs.add(new ProfiledAttribute(new AttributeValue((short) type, value), meta.getName(), meta.getPhysicalType(), attrs.size(), false));
	}
}
