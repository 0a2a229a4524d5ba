// Small replacement of the MIR SDK (the model bridge library), written for this service: a connection of a content to a store; usage 0 supplier to client, 1 client to supplier, 2 both.
package MITI.sdk;

public class MIRConnection extends MIRElement {

	private final byte usage;

	public MIRConnection(int elementType, String name, int usage) {
		super(elementType, name);
		this.usage = (byte) usage;
	}

	public byte getUsage() {
		return usage;
	}
}
