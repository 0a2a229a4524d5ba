// Small replacement of the MIR SDK (the model bridge library), written for this service: where a model was imported from, naming its profile.
package MITI.sdk;

public class MIRMetadataOrigin {

	private final String profileId;

	public MIRMetadataOrigin(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileId() {
		return profileId;
	}
}
