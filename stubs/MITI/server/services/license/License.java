// Plain stand-in for the Metadata Manager server around the repository-view service: the licence service. It licenses no feature.
package MITI.server.services.license;

import MITI.server.services.common.SessionHandle;

public class License {

	public boolean isLicensedFeature(SessionHandle session, int featureId) {
		return false;
	}
}
