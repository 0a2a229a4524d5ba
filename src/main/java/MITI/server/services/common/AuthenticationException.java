/*
 * Checked exception that carries only a message and no cause.
 */
package MITI.server.services.common;

public class AuthenticationException extends Exception {

	public AuthenticationException(String message) {
		super(message);
	}
}
