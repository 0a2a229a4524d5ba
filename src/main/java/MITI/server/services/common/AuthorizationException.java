/*
 * Checked exception holding a message only; it has no cause constructor.
 */
package MITI.server.services.common;

public class AuthorizationException extends Exception {

	public AuthorizationException(String message) {
		super(message);
	}
}
