// Plain stand-in for the Metadata Manager server around the repository-view service: which repository properties are internal or editable.
package MITI.server.services.repository;

import java.util.Set;

public class RepositoryUtil {

	/** Creation time, native type, archived, lightweight. */
	private static final Set<Short> INTERNAL = Set.of((short) 147, (short) 207, (short) 448, (short) 464);
	/** Custom attributes (-1) and the label. */
	private static final Set<Short> EDITABLE = Set.of((short) -1, (short) 174);

	public static boolean isInternalProperty(short type) {
		return INTERNAL.contains(type);
	}

	public static boolean isEditableVersionProperty(short type) {
		return EDITABLE.contains(type);
	}

	public static boolean isEditableUserObjectProperty(short type) {
		return EDITABLE.contains(type);
	}

	/** Objects that users create: folders (168). */
	public static boolean isUserObject(int type) {
		return type == 168;
	}
}
