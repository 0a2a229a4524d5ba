// Plain stand-in for the Metadata Manager server around the repository-view service: the licensed features.
package MITI.license.info;

public enum FeatureCode {

	CONFIGURATION_MANAGEMENT(1);

	private final int id;

	FeatureCode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
