/*
 * Identifies an object by a model id and an object id, with equality, ordering and a text form.
 * equals and hashCode use only the two ids, compareTo orders by model and then by object, and
 * serialize and deserialize map (10, 3) to and from "10.3".
 */
package MITI.server.services.common.mir;

/** Identifies an object by its model id and its object id within the model. */
public class ObjectIdentifier implements Comparable<ObjectIdentifier> {

	private final int modelId;
	private final int objectId;

	public ObjectIdentifier(int modelId, int objectId) {
		this.modelId = modelId;
		this.objectId = objectId;
	}

	public int getModelId() {
		return modelId;
	}

	public int getObjectId() {
		return objectId;
	}

	public static boolean equals(ObjectIdentifier a, ObjectIdentifier b) {
		// Two nulls count as equal; a single null does not.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		// Subclasses inherit this, so a DisplayObjectIdentifier's group id plays no part in
		// equality.
		return o instanceof ObjectIdentifier && compareTo((ObjectIdentifier) o) == 0;
	}

	@Override
	public int hashCode() {
		// Different ids can share a hash: (0, 31) and (1, 0) both give 31. Large ids wrap silently
		// on overflow.
		return modelId * 31 + objectId;
	}

	public int compareTo(ObjectIdentifier o) {
		// Integer.compare avoids the overflow that subtracting ids of opposite sign could cause.
		return modelId != o.modelId ? Integer.compare(modelId, o.modelId) : Integer.compare(objectId, o.objectId);
	}

	public String serialize() {
		return modelId + "." + objectId;
	}

	public static ObjectIdentifier deserialize(String txt) {
		// "10" and "1.2.3" fail the length check and give null; "a.3" and ".3" throw
		// NumberFormatException and also give null; a null txt throws from split.
		String[] parts = txt.split("\\.");
		try {
			return parts.length == 2 ? new ObjectIdentifier(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return serialize();
	}
}
