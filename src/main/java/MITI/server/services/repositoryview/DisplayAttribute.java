/*
 * Display form of an attribute, built from a name and value alone or from an Attribute. The first
 * constructor leaves the type ids and position at 0. Neither constructor sets datatype,
 * possibleValues or editable, which stay null or false until set.
 */
package MITI.server.services.repositoryview;

import MITI.server.services.common.external.Attribute;

import java.util.Comparator;

/** An attribute as it is shown to the user. */
public class DisplayAttribute {

	/**
	 * Sorts by ascending position; for example, positions 1, 2, 3 and 0 become 0, 1, 2 and 3.
	 */
	public static final Comparator<DisplayAttribute> ByPosition = Comparator.comparingInt(DisplayAttribute::getPosition);

	private String name;
	private String value;
	private int attributeType;
	private int systemType;
	private String datatype;
	private String[] possibleValues;
	private int position;
	private boolean editable;

	public DisplayAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public DisplayAttribute(Attribute at) {
		// The shown name comes from the attribute type's display name; a null type throws
		// NullPointerException here.
		this(at.getType().getDisplayName(), at.getValue());
		this.attributeType = at.getType().getId();
		this.systemType = at.getType().getSystemType();
		this.position = at.getPosition();
	}

	/** User-defined (system type 3) and custom (system type 14) attributes. */
	public boolean isCustomAttribute() {
		// The name-and-value constructor leaves the system type at 0, so such an attribute is not
		// custom unless setSystemType is called.
		return systemType == 3 || systemType == 14;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(int attributeType) {
		this.attributeType = attributeType;
	}

	public int getSystemType() {
		return systemType;
	}

	public void setSystemType(int systemType) {
		this.systemType = systemType;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String[] getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(String[] possibleValues) {
		this.possibleValues = possibleValues;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
