package MITI.server.services.common.mir;

/** An object definition that may stand for one of the object's groups. */
public class ProfiledObjectDefinition extends ObjectDefinition {

	public ProfiledObjectDefinition(ObjectDefinition def) {
		super(def, def.getObjectType());
		setObjectName(def.getObjectName());
		this.groupName = def.getGroupName();
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
