// Plain stand-in for the Metadata Manager server around the repository-view service: the lineage service over a model held in memory that also reaches the repository.
package MITI.server.services.lineage.memory;

import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.Services;
import MITI.server.services.repositoryview.LineageMemoryCache;
import MITI.server.services.repositoryview.RepositoryView;

public class MMMemoryTracer extends MemoryTracer {

	private final Services services;

	public MMMemoryTracer(Services services, LineageMemoryCache memory, MIRObjectCache cache, RepositoryView view) {
		super(memory, cache, view);
		this.services = services;
	}
}
