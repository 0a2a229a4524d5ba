package MITI.server.services.repositoryview;

/** A view that keeps a model in memory, so lineage can be traced over it. */
public interface LineageMemoryCache {
}
