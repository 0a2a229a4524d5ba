package MITI.server.services.common;

/** Handle of a user session; two handles with the same id are the same session. */
public class SessionHandle {

	private final String id;

	public SessionHandle(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SessionHandle && id.equals(((SessionHandle) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
