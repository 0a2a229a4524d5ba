// Small replacement of the MIR SDK (the model bridge library), written for this service: gives the profiler the objects of a cache.
package MITI.sdk.profiles.impl.memory;

import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.common.mir.ObjectIdentifier;

public class MemoryDataProvider {

	private final MIRObjectCache cache;

	public MemoryDataProvider(MIRObjectCache cache) {
		this.cache = cache;
	}

	public MIRObjectCache getCache() {
		return cache;
	}

	/** The element type of the object, -1 if the cache does not hold it. */
	public short getObjectType(ObjectIdentifier id) {
		MIRObject o = cache.getMirObject(id);
		return o != null ? o.getElementType() : -1;
	}
}
