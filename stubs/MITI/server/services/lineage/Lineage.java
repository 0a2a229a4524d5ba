// Plain stand-in for the Metadata Manager server around the repository-view service: the lineage service over the repository.
package MITI.server.services.lineage;

public class Lineage {
}
