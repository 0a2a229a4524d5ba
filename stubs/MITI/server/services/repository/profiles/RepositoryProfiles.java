// Plain stand-in for the Metadata Manager server around the repository-view service: the profiles, property names, system types and icons.
package MITI.server.services.repository.profiles;

import MITI.sdk.MIRMetaAttribute;
import MITI.server.services.common.external.EntityType;
import MITI.util.config.MitiLocale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RepositoryProfiles {

	private static final Map<Integer, RepositoryProfile> PROFILES = Map.of(1, new RepositoryProfile("Meta Integration", Map.of("Classes", 1), Map.of("Physical Name", 106, "Native Id", 2)));

	/** Names of attribute types that the meta-model does not know, such as user-defined ones. */
	private static final Map<Integer, String> NAMES = new ConcurrentHashMap<Integer, String>();

	public static void putPropertyName(int attributeType, String name) {
		NAMES.put(attributeType, name);
	}

	public static RepositoryProfile getProfile(int profileId) {
		return PROFILES.get(profileId);
	}

	public static String getPropertyName(int attributeType, MitiLocale locale) {
		MIRMetaAttribute meta = MIRMetaAttribute.getByAttributeType((short) attributeType);
		return meta != null ? meta.getName() : NAMES.get(attributeType);
	}

	/** Models (2, 286) are system type 9, diagrams (10) 3, attributes (5) features (2); others 0. */
	public static int getEntitySystemType(short elementType) {
		switch (elementType) {
			case 2:
			case 286:
				return 9;
			case 10:
				return 3;
			case 5:
				return 2;
			default:
				return 0;
		}
	}

	/** No icon for groups and unknown entities (-1). */
	public static String getEntityIcon(EntityType type) {
		return type.getSystemType() == -1 ? null : "entities/" + EntityType.getSystemDisplayName(type.getSystemType()) + ".png";
	}
}
