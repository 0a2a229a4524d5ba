package MITI.server.services.repositoryview;

import MITI.server.services.common.mir.ObjectIdentifier;

/** Identifies a displayed object, or one group (groupId != 0) of the object's children. */
public class DisplayObjectIdentifier extends ObjectIdentifier {

	private final int groupId;

	public DisplayObjectIdentifier(ObjectIdentifier id) {
		this(id, id instanceof DisplayObjectIdentifier ? ((DisplayObjectIdentifier) id).groupId : 0);
	}

	public DisplayObjectIdentifier(ObjectIdentifier parent, int groupId) {
		super(parent.getModelId(), parent.getObjectId());
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}
}
