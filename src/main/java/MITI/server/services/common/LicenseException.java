/*
 * Checked exception with just a message; callers must catch or declare it.
 */
package MITI.server.services.common;

public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}
}
