/*
 * Object identifier extended with a short object type, a name, a group name and an ordered list of
 * attribute values.
 */
package MITI.server.services.common.mir;

import java.util.ArrayList;
import java.util.List;

/** An object identifier with the object's name, type, group and attributes. */
public class ObjectDefinition extends ObjectIdentifier {

	private final short objectType;
	private String objectName;
	/**
	 * Has no setter in this class; it stays null unless a subclass assigns it.
	 */
	protected String groupName;
	private final List<AttributeValue> attributes = new ArrayList<AttributeValue>();

	public ObjectDefinition(ObjectIdentifier id, short objectType) {
		// Only the two ids are copied, so a DisplayObjectIdentifier's group id is dropped.
		super(id.getModelId(), id.getObjectId());
		this.objectType = objectType;
	}

	public short getObjectType() {
		return objectType;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Returns the live list, so adding through it changes this definition just as _addAttribute
	 * does; duplicates are kept.
	 */
	public List<AttributeValue> getAttributes() {
		return attributes;
	}

	public void _addAttribute(AttributeValue value) {
		attributes.add(value);
	}
}
