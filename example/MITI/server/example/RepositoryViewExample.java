/*
 * Builds an in-memory sample repository through Services, hands it to MMRepositoryViewImpl and
 * prints what the view returns for a few objects. sample() adds the model 0 repository tree with
 * add and relate, calls addDataModel for models 10 and 11, and registers model 12 from an
 * MIRModel. addDataModel adds one model's entities and relationships, then saves its diagram as a
 * serialized string. main calls init with the result of sample() before getInstance, and every
 * query passes the one SESSION handle. Ids come from id(modelId, objectId), so id(10, 3) is object
 * 3 of model 10, the ID column that addDataModel adds.
 */
package MITI.server.example;

import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.impl.DiagramSerialization;
import MITI.server.services.Services;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.Attribute;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.repository.ModelInfo;
import MITI.server.services.repository.Repository;
import MITI.server.services.repository.profiles.RepositoryProfiles;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayEntity;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;
import MITI.server.services.repositoryview.DisplayRelationship;
import MITI.server.services.repositoryview.DisplayRepoObject;
import MITI.server.services.repositoryview.impl.MMRepositoryViewImpl;
import MITI.util.config.MitiLocale;

/**
 * Does the server's part: fills the stand-in registry with a sample repository, starts the service and browses it.
 * Repository (model 0): folder Sales holding content Orders DB (versions 0.4 default, 0.5 latest: models 10 and 11,
 * each a table ORDERS with columns ID and AMOUNT and a diagram Main) and content Draft Model (version 0.7: model 12,
 * cached and not saved, restored as MIR objects: class Customer with attributes Name and Email, diagram Overview).
 */
public class RepositoryViewExample {

	/**
	 * SessionHandle compares by its id string, so any handle built with "example" counts as this
	 * session.
	 */
	public static final SessionHandle SESSION = new SessionHandle("example");

	/**
	 * With no attributes the varargs array is empty, like Entity's own default, so entities built
	 * here never have a null attribute array.
	 */
	public static Entity entity(ObjectIdentifier id, String name, int type, int systemType, Attribute... atts) {
		Entity e = new Entity();
		e.setId(id);
		e.setName(name);
		e.setEntityType(new EntityType(type, systemType));
		e.setAttributes(atts);
		return e;
	}

	/**
	 * Builds a new AttributeType on each call; AttributeType defines no equals, so two type(890,
	 * ...) results are different objects with equal fields.
	 */
	public static AttributeType type(int id, int systemType, String name) {
		AttributeType type = new AttributeType(id);
		type.setSystemType(systemType);
		type.setDisplayName(name);
		return type;
	}

	public static Attribute att(int type, int systemType, String name, String value, int position) {
		return new Attribute(type(type, systemType, name), value, position);
	}

	public static ObjectIdentifier id(int modelId, int objectId) {
		return new ObjectIdentifier(modelId, objectId);
	}

	/** A physical data model: table ORDERS with columns ID and AMOUNT, and diagram Main showing the table. */
	public static void addDataModel(Services services, int m, ObjectIdentifier version, boolean editable) {
		// m is the model id of every object added here, so id(10, 3) and id(11, 3) are different
		// columns.
		Repository repo = services.getRepository();
		// Runs on every call, so sample() registers the same 900 and Owner pair twice; the Owner
		// attribute on ID uses that id 900.
		RepositoryProfiles.putPropertyName(900, "Owner");
		// Model m is registered with addModel before any of its entities are added; editable is
		// true for model 10 and false for model 11.
		repo.addModel(m, version, new ModelInfo(106, 1, false, false, true), editable, null);
		repo.add(entity(id(m, 1), "Orders", 1, 9), null);
		repo.add(entity(id(m, 2), "ORDERS", 2, 0), id(m, 1));
		// Positions 1, 2, 3 and 0 set the display order, so sorting with
		// DisplayAttribute.ByPosition puts Steward first; system types 3 and 14 make Owner,
		// system.hash and Steward custom attributes, and Physical Name not.
		repo.add(entity(id(m, 3), "ID", 3, 2, att(106, 0, "Physical Name", "ORDER_ID", 1), att(900, 3, "Owner", "sales", 2), att(901, 14, "system.hash", "x1", 3),
		    att(902, 14, "Steward", "Ann", 0)), id(m, 2));
		repo.add(entity(id(m, 4), "AMOUNT", 3, 2), id(m, 2));
		repo.add(entity(id(m, 5), "Main", 4, 3), id(m, 1));
		// Positions order the relationships of one source: Tables 0 and Diagrams 1 for Orders, ID
		// 0 and AMOUNT 1 for the table.
		repo.relate(id(m, 1), type(5, 0, "Tables"), id(m, 2), 0);
		repo.relate(id(m, 1), type(7, 0, "Diagrams"), id(m, 5), 1);
		repo.relate(id(m, 2), type(6, 0, "Columns"), id(m, 3), 0);
		repo.relate(id(m, 2), type(6, 0, "Columns"), id(m, 4), 1);
		// Links diagram Main to table ORDERS, the object that main passes to listDiagrams as
		// id(10, 2).
		repo.relate(id(m, 5), type(8, 0, "Shows"), id(m, 2), 0);
		// The Diagram object is separate from entity id(m, 5); it holds the table as a
		// DiagramEntity and is saved as a string under that same id.
		Diagram diagram = new Diagram(id(m, 5));
		diagram.addEntity(new DiagramEntity(id(m, 2), "ORDERS"));
		services.getPhysicalDataModel().saveDiagramString(SESSION, id(m, 5), DiagramSerialization.getString(diagram));
	}

	/**
	 * Returns a new Services holding every object that main queries.
	 */
	public static Services sample() {
		Services services = new Services();
		Repository repo = services.getRepository();
		// ROOT is added first with a null second argument; each later add names an object that was
		// added before it.
		repo.add(entity(Repository.ROOT, "Repository", 168, 0), null);
		repo.add(entity(id(0, 2), "Sales", 168, 0), Repository.ROOT);
		repo.add(entity(id(0, 3), "Orders DB", 308, 0, att(207, 0, "Native Type", "Oracle", 0), att(464, 0, "Lightweight", "false", 1)), id(0, 2));
		repo.add(entity(id(0, 4), "Version 1", 31, 0, att(147, 0, "Creation Time", "1700000000000", 0), att(448, 0, "Archived", "false", 1)), id(0, 3));
		repo.add(entity(id(0, 5), "Version 2", 31, 0, att(147, 0, "Creation Time", "1710000000000", 0), att(448, 0, "Archived", "false", 1)), id(0, 3));
		repo.add(entity(id(0, 6), "Draft Model", 308, 0, att(207, 0, "Native Type", "UML", 0)), id(0, 2));
		repo.add(entity(id(0, 7), "Version 1", 31, 0), id(0, 6));
		repo.relate(Repository.ROOT, type(890, 0, "Contains"), id(0, 2), 0);
		repo.relate(id(0, 2), type(890, 0, "Contains"), id(0, 3), 0);
		repo.relate(id(0, 2), type(890, 0, "Contains"), id(0, 6), 1);
		// Object 4 is the target of both Versions at position 0 and Default Version at position 2,
		// so it shows up twice among the relationships of Orders DB.
		repo.relate(id(0, 3), type(395, 0, "Versions"), id(0, 4), 0);
		repo.relate(id(0, 3), type(395, 0, "Versions"), id(0, 5), 1);
		repo.relate(id(0, 3), type(811, 0, "Default Version"), id(0, 4), 2);
		// Draft Model has only object 7, which is both its one version and its default version.
		repo.relate(id(0, 6), type(395, 0, "Versions"), id(0, 7), 0);
		repo.relate(id(0, 6), type(811, 0, "Default Version"), id(0, 7), 1);
		// Objects 4 and 5 become the versions of models 10 and 11.
		addDataModel(services, 10, id(0, 4), true);
		addDataModel(services, 11, id(0, 5), false);

		// addChild returns the child it adds, which is how customer is kept and the diagram is
		// told to show it.
		MIRModel draft = new MIRModel(2, "Draft");
		MIRModelElement customer = draft.addChild(new MIRModelElement(4, "Customer"));
		customer.addChild(new MIRFeature(5, "Name")).setPhysicalName("CUST_NAME");
		customer.addChild(new MIRFeature(5, "Email"));
		draft.addChild(new MIRDiagram(10, "Overview")).show(customer);
		// Model 12 gets its MIR model as the last argument and no repo.add calls, unlike the data
		// models, which pass null.
		repo.addModel(12, id(0, 7), new ModelInfo(1, 1, false, true, false), false, draft);
		return services;
	}

	public static void main(String[] args) throws Exception {
		MMRepositoryViewImpl.init(sample());
		MMRepositoryViewImpl view = MMRepositoryViewImpl.getInstance();

		// Wraps the ID column of model 10 with group id 0.
		DisplayObjectIdentifier column = new DisplayObjectIdentifier(id(10, 3));
		StringBuilder path = new StringBuilder();
		// A slash goes before each name, so the names Sales and Orders DB give "/Sales/Orders DB".
		for (DisplayEntity e : view.getEntityPath(SESSION, column, true))
			path.append("/").append(e.getName());
		System.out.println("Path of a column: " + path);
		for (DisplayAttribute a : view.listAttributes(SESSION, column, new MitiLocale()))
			System.out.println("  " + a.getName() + " = " + a.getValue());

		// The cast expects a DisplayRepoObject for Orders DB; any other DisplayEntity type throws
		// ClassCastException.
		DisplayRepoObject content = (DisplayRepoObject) view.getEntity(SESSION, id(0, 3));
		System.out.println("Relationships of content " + content.getName() + ":");
		// The tags come from equals, which ignores group ids and is false against a null version
		// id; one version can get both tags.
		for (DisplayRelationship r : view.listRelationships(SESSION, content.getId(), null))
			System.out.println("  " + r.getRoleName() + ": " + r.getObj().getName() + (r.getObj().getId().equals(content.getLatestVersion()) ? " (latest)" : "")
			    + (r.getObj().getId().equals(content.getDefaultVersion()) ? " (default)" : ""));

		System.out.println("Diagrams of the table:");
		for (DisplayEntity d : view.listDiagrams(SESSION, id(10, 2)))
			System.out.println("  " + d.getName());

		System.out.println("Children of the unsaved model's root (in memory):");
		// An entity printed here is tagged (group) when its id carries a nonzero group id.
		for (DisplayRelationship r : view.listRelationships(SESSION, new DisplayObjectIdentifier(id(12, 1)), null))
			System.out.println("  " + r.getObj().getName() + (r.getObj().isGroup() ? " (group)" : ""));
	}
}
