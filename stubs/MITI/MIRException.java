// Small replacement of the MIR SDK (the model bridge library), written for this service: its checked exception.
package MITI;

public class MIRException extends Exception {

	public MIRException(String message) {
		super(message);
	}
}
