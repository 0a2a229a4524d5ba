// Plain stand-in for the Metadata Manager server around the repository-view service: the configuration service, filled by its caller.
package MITI.server.services.configuration;

import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.Attribute;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Configuration {

	private final Map<ObjectIdentifier, List<Attribute>> attributes = new HashMap<ObjectIdentifier, List<Attribute>>();
	private final Map<ObjectIdentifier, List<ConfigContent>> contents = new HashMap<ObjectIdentifier, List<ConfigContent>>();

	public void putAttributes(ObjectIdentifier id, Attribute... atts) {
		attributes.put(id, Arrays.asList(atts));
	}

	public void addConfigContent(ObjectIdentifier configuration, ConfigContent content) {
		contents.computeIfAbsent(configuration, k -> new ArrayList<ConfigContent>()).add(content);
	}

	public Collection<Attribute> listAttributes(SessionHandle session, ObjectIdentifier id) {
		return attributes.get(id);
	}

	public List<ConfigContent> listConfigContents(SessionHandle session, ObjectIdentifier configuration, boolean recursive) {
		return contents.getOrDefault(configuration, new ArrayList<ConfigContent>());
	}
}
