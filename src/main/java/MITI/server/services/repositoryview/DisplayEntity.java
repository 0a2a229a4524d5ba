/*
 * Display form of an entity: an ordered list of display attributes, an icon path, and flags for
 * deleting, commenting and labelling. The Entity constructor copies the id, name and type and
 * wraps each attribute in order. Neither constructor sets the flags or the icon path.
 */
package MITI.server.services.repositoryview;

import MITI.server.services.common.external.Attribute;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;

import java.util.ArrayList;
import java.util.List;

/** An entity as it is shown to the user. */
public class DisplayEntity {

	private DisplayObjectIdentifier id;
	private String name;
	private EntityType type;
	private String iconPath;
	private List<DisplayAttribute> attributes = new ArrayList<DisplayAttribute>();
	private boolean deletable;
	private boolean commentable;
	private boolean labelable;

	public DisplayEntity() {
	}

	public DisplayEntity(Entity entity) {
		// Keeps the group id if the entity's id is already a DisplayObjectIdentifier, and uses 0
		// otherwise.
		this.id = new DisplayObjectIdentifier(entity.getId());
		this.name = entity.getName();
		// The EntityType object is shared with the source entity, so changes made through either
		// one show in both.
		this.type = entity.getEntityType();
		// A null attribute array throws NullPointerException here; Entity's default empty array
		// adds nothing.
		for (Attribute at : entity.getAttributes())
			attributes.add(new DisplayAttribute(at));
	}

	public DisplayObjectIdentifier getId() {
		return id;
	}

	public void setId(DisplayObjectIdentifier id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EntityType getType() {
		return type;
	}

	public void setType(EntityType type) {
		this.type = type;
	}

	public int getSystemType() {
		// Throws NullPointerException when type is null, as it is after the no-argument
		// constructor.
		return type.getSystemType();
	}

	public boolean isGroup() {
		// True only for a nonzero group id; a null id, as after the no-argument constructor,
		// throws NullPointerException.
		return id.getGroupId() != 0;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * Returns the live list, so callers can add attributes or reorder them.
	 */
	public List<DisplayAttribute> getAttributes() {
		return attributes;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public boolean isCommentable() {
		return commentable;
	}

	public void setCommentable(boolean commentable) {
		this.commentable = commentable;
	}

	public boolean isLabelable() {
		return labelable;
	}

	public void setLabelable(boolean labelable) {
		this.labelable = labelable;
	}
}
