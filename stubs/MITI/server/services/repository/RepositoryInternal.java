// Plain stand-in for the Metadata Manager server around the repository-view service: the repository calls that only the server's own services make.
package MITI.server.services.repository;

import MITI.sdk.MIRModel;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.mir.ObjectIdentifier;

public class RepositoryInternal extends Repository {

	/** The content that has the version. */
	public ObjectIdentifier getContentId(SessionHandle session, ObjectIdentifier version) throws AuthenticationException, AuthorizationException, ServiceException {
		return contentOf(version);
	}

	/** The content of the repository that an object of a model stands for. */
	public ObjectIdentifier getContentModelId(SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException {
		return internalContents.get(id);
	}

	public ObjectIdentifier getLatestVersion(SessionHandle session, ObjectIdentifier content) throws AuthenticationException, AuthorizationException, ServiceException {
		return target(content, 395, true);
	}

	public ObjectIdentifier getDefaultVersion(SessionHandle session, ObjectIdentifier content) throws AuthenticationException, AuthorizationException, ServiceException {
		return target(content, 811, false);
	}

	public MIRModel restoreModel(SessionHandle session, ObjectIdentifier version) throws AuthenticationException, AuthorizationException, ServiceException {
		Model m = byVersion(version);
		if (m == null)
			throw new ServiceException("No model for version " + version);
		return m.mir();
	}
}
