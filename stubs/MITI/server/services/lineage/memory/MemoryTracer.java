// Plain stand-in for the Metadata Manager server around the repository-view service: the lineage service over a model held in memory.
package MITI.server.services.lineage.memory;

import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.repositoryview.LineageMemoryCache;
import MITI.server.services.repositoryview.RepositoryView;

public class MemoryTracer extends Lineage {

	private final LineageMemoryCache memory;
	private final MIRObjectCache cache;
	private final RepositoryView view;

	public MemoryTracer(LineageMemoryCache memory, MIRObjectCache cache, RepositoryView view) {
		this.memory = memory;
		this.cache = cache;
		this.view = view;
	}
}
