// Small replacement of the MIR SDK (the model bridge library), written for this service: collects the descendants of an object that are of the given types.
package MITI.sdk.util;

import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.LinkedHashSet;
import java.util.Set;

public class ObjectCollector {

	private final short[] types;

	public ObjectCollector(short[] types) {
		this.types = types;
	}

	@SuppressWarnings("unchecked")
	public <T extends MIRObject> Set<T> collect(MIRObject root) {
		Set<T> found = new LinkedHashSet<T>();
		for (MIRObject child : root.getChildren()) {
			for (short type : types)
				if (MIR_Object.isInstanceOf(child.getElementType(), type))
					found.add((T) child);
			found.addAll(this.<T> collect(child));
		}
		return found;
	}
}
