/*
 * Checked exception built from a message alone or from a message plus the cause it wraps.
 */
package MITI.server.services.common;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
