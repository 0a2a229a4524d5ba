// Small replacement of the MIR SDK (the model bridge library), written for this service: a diagram to XML and back; ids are object ids in the diagram's model.
package MITI.sdk.diagrams.impl;

import MITI.MIRException;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DiagramSerialization {

	public static Diagram parse(int modelId, String xml) throws MIRException {
		if (xml == null)
			throw new MIRException("No diagram");
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			Diagram diagram = new Diagram(id(modelId, root, "id"));
			NodeList nodes = root.getElementsByTagName("entity");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				diagram.addEntity(new DiagramEntity(id(modelId, e, "id"), e.getAttribute("name")));
			}
			nodes = root.getElementsByTagName("relationship");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				diagram.addRelationship(new DiagramRelationship(id(modelId, e, "id"), e.getAttribute("name"), id(modelId, e, "source"), id(modelId, e, "target")));
			}
			return diagram;
		} catch (Exception e) {
			throw new MIRException("Bad diagram: " + e.getMessage());
		}
	}

	private static ObjectIdentifier id(int modelId, Element e, String name) {
		return new ObjectIdentifier(modelId, Integer.parseInt(e.getAttribute(name)));
	}

	public static String getString(Diagram diagram) {
		return getString(diagram, true);
	}

	public static String getString(Diagram diagram, boolean declaration) {
		StringBuilder sb = new StringBuilder(declaration ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" : "");
		sb.append("<diagram id=\"").append(diagram.getId().getObjectId()).append("\">");
		for (DiagramEntity e : diagram.getEntities())
			sb.append("<entity id=\"").append(e.getId().getObjectId()).append("\" name=\"").append(escape(e.getName())).append("\"/>");
		for (DiagramRelationship r : diagram.getRelationships())
			sb.append("<relationship id=\"").append(r.getId().getObjectId()).append("\" name=\"").append(escape(r.getName())).append("\" source=\"").append(r.getSource().getObjectId())
			    .append("\" target=\"").append(r.getTarget().getObjectId()).append("\"/>");
		return sb.append("</diagram>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
