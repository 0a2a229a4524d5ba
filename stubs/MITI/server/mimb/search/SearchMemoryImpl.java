// Plain stand-in for the Metadata Manager server around the repository-view service: the search service over a model held in memory.
package MITI.server.mimb.search;

import MITI.sdk.mix.MIRObjectCache;
import MITI.server.services.repositoryview.RepositoryView;
import MITI.server.services.search.Search;

public class SearchMemoryImpl extends Search {

	private final RepositoryView view;
	private final MIRObjectCache cache;

	public SearchMemoryImpl(RepositoryView view, MIRObjectCache cache) {
		this.view = view;
		this.cache = cache;
	}
}
