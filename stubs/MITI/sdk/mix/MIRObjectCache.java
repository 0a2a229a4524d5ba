// Small replacement of the MIR SDK (the model bridge library), written for this service: ids of the objects of models held in memory.
package MITI.sdk.mix;

import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class MIRObjectCache {

	private final Map<ObjectIdentifier, MIRObject> objects = new HashMap<ObjectIdentifier, MIRObject>();
	private final Map<MIRObject, ObjectIdentifier> ids = new IdentityHashMap<MIRObject, ObjectIdentifier>();

	/** Gives the root object id 1 in the model and its descendants the next ids, depth first. */
	protected void register(int modelId, MIRObject root) {
		ArrayDeque<MIRObject> todo = new ArrayDeque<MIRObject>();
		todo.push(root);
		for (int next = 1; !todo.isEmpty(); next++) {
			MIRObject o = todo.pop();
			ObjectIdentifier id = new ObjectIdentifier(modelId, next);
			objects.put(id, o);
			ids.put(o, id);
			for (int i = o.getChildren().size() - 1; i >= 0; i--)
				todo.push(o.getChildren().get(i));
		}
	}

	public MIRObject getMirObject(ObjectIdentifier id) {
		return objects.get(id);
	}

	public ObjectIdentifier getObjectIdentifier(MIRObject object) {
		return ids.get(object);
	}

	public ObjectDefinition getObjectDefinition(MIRObject object) {
		ObjectIdentifier id = ids.get(object);
		if (id == null)
			return null;
		ObjectDefinition def = new ObjectDefinition(id, object.getElementType());
		def.setObjectName(object.getName());
		return def;
	}
}
