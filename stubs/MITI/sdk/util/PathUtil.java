// Small replacement of the MIR SDK (the model bridge library), written for this service: an entity path as text, one "system type:name" a line, and back.
package MITI.sdk.util;

import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;

public class PathUtil {

	public static String serializeEntityPathToString(Entity[] path, boolean withUnknown) {
		StringBuilder sb = new StringBuilder();
		for (Entity e : path) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(e.getEntityType().getSystemType()).append(':').append(e.getName());
		}
		return sb.toString();
	}

	/** Null for text that is not such a path. */
	public static Entity[] deserializeEntityPathFromString(String text) {
		String[] lines = text.split("\n");
		Entity[] path = new Entity[lines.length];
		try {
			for (int i = 0; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				path[i] = new Entity();
				path[i].setEntityType(new EntityType(0, Integer.parseInt(lines[i].substring(0, colon))));
				path[i].setName(lines[i].substring(colon + 1));
			}
		} catch (RuntimeException e) {
			return null;
		}
		return path;
	}
}
