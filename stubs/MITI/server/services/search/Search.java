// Plain stand-in for the Metadata Manager server around the repository-view service: the search service over the repository.
package MITI.server.services.search;

public class Search {
}
