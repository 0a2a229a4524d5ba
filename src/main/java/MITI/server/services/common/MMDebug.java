package MITI.server.services.common;

/** Debug mode of the server, on when the system property mm.debug is true. */
public class MMDebug {

	public static boolean isDebug() {
		return Boolean.getBoolean("mm.debug");
	}
}
