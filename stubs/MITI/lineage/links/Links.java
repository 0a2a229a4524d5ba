// Small replacement of the MIR SDK (the model bridge library), written for this service: a set of lineage links.
package MITI.lineage.links;

import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;

public class Links {

	private final List<Link> links = new ArrayList<Link>();

	public void addLink(Link link) {
		links.add(link);
	}

	public void addLinks(Links other) {
		links.addAll(other.links);
	}

	/** The source of the parent link (7) to the object, or null. */
	public ObjectIdentifier getParentId(ObjectIdentifier id) {
		for (Link l : links)
			if (l.getType() == 7 && l.getDestinationId().equals(id))
				return l.getSourceId();
		return null;
	}

	public List<Link> getLinksFromSourceObject(ObjectIdentifier id, byte[] types) {
		List<Link> result = new ArrayList<Link>();
		for (Link l : links)
			for (byte type : types)
				if (l.getType() == type && l.getSourceId().equals(id))
					result.add(l);
		return result;
	}
}
