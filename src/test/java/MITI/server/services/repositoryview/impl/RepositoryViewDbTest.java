/*
 * Exercises MMRepositoryViewImpl over the sample services from RepositoryViewExample, which setUp
 * builds before each test. Each test reads or edits through the view and checks the results
 * against the sample data, sometimes after adding entities, models, relations or attributes to the
 * repository first. Helpers turn identifiers into DisplayObjectIdentifier values, and entity or
 * relationship arrays into name lists, so that order can be asserted. Together the tests cover
 * display entities, navigation, attribute editability, debug entries, relationships and groups,
 * model counts, diagrams, tracking ids, data packaging paths and the routing of lineage and search
 * services.
 */
package MITI.server.services.repositoryview.impl;

import static MITI.server.example.RepositoryViewExample.SESSION;
import static MITI.server.example.RepositoryViewExample.addDataModel;
import static MITI.server.example.RepositoryViewExample.att;
import static MITI.server.example.RepositoryViewExample.entity;
import static MITI.server.example.RepositoryViewExample.id;
import static MITI.server.example.RepositoryViewExample.type;
import static org.junit.Assert.*;

import MITI.sdk.MIRModel;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.server.example.RepositoryViewExample;
import MITI.server.services.Services;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.CustomAttribute;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.configuration.ConfigContent;
import MITI.server.services.lineage.memory.MMMemoryTracer;
import MITI.server.services.repository.ModelInfo;
import MITI.server.services.repository.Repository;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayEntity;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;
import MITI.server.services.repositoryview.DisplayRelationship;
import MITI.server.services.repositoryview.DisplayRepoObject;
import MITI.server.services.repositoryview.TrackedObject;
import MITI.util.config.MitiLocale;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The service over the repository (database view), as the server joins it. */
public class RepositoryViewDbTest {

	/**
	 * Kept so tests can reach the configuration, lineage and search services of the same sample.
	 */
	private Services services;
	/**
	 * The sample's repository, to which tests add entities, models, relations and custom
	 * attributes before asking the view.
	 */
	private Repository repo;
	/**
	 * Taken from the singleton after init, so it runs over the services above.
	 */
	private MMRepositoryViewImpl view;

	@Before
	public void setUp() throws Exception {
		services = RepositoryViewExample.sample();
		repo = services.getRepository();
		// init must come before getInstance. Calling it in each setUp binds the singleton to this
		// test's services.
		MMRepositoryViewImpl.init(services);
		view = MMRepositoryViewImpl.getInstance();
	}

	/**
	 * For an id that is not already a DisplayObjectIdentifier, the constructor sets group id 0, so
	 * the result names the object itself rather than one of its groups.
	 */
	static DisplayObjectIdentifier dId(int modelId, int objectId) {
		return new DisplayObjectIdentifier(id(modelId, objectId));
	}

	/**
	 * Keeps array order so tests can assert ordering; an empty array gives an empty list.
	 */
	static List<String> names(DisplayEntity[] entities) {
		List<String> names = new ArrayList<String>();
		for (DisplayEntity e : entities)
			names.add(e.getName());
		return names;
	}

	/**
	 * Collects the name of each relationship's target object, in array order.
	 */
	static List<String> names(DisplayRelationship[] rels) {
		List<String> names = new ArrayList<String>();
		for (DisplayRelationship r : rels)
			names.add(r.getObj().getName());
		return names;
	}

	/**
	 * Returns the first attribute with that name, or null, which tests use to assert an attribute
	 * is absent. Calling equals on the argument keeps an attribute with a null name from failing
	 * the loop.
	 */
	private DisplayAttribute attribute(DisplayAttribute[] atts, String name) {
		for (DisplayAttribute a : atts)
			if (name.equals(a.getName()))
				return a;
		return null;
	}

	@Test
	public void showsContentVersionAndTechnicalObject() throws Exception {
		// Ids with model id 0 are the sample's repository objects. Object 3 is a content whose
		// default version is 4 and whose latest version is 5.
		DisplayRepoObject content = (DisplayRepoObject) view.getEntity(SESSION, id(0, 3));
		assertEquals(id(0, 5), content.getLatestVersion());
		assertEquals(id(0, 4), content.getDefaultVersion());
		assertEquals(106, content.getModelType());
		assertEquals("Oracle", content.getContentNativeType());
		assertEquals("contents/308/Oracle.png", content.getIconPath());

		// The version reports its content's name and gives its creation time in milliseconds.
		DisplayRepoObject version = (DisplayRepoObject) view.getEntity(SESSION, id(0, 4));
		assertEquals("Orders DB", version.getContentName());
		assertEquals(1700000000000L, version.getCreationTime());
		assertEquals(106, version.getModelType());

		DisplayEntity column = view.getEntity(SESSION, id(10, 3));
		assertEquals("ID", column.getName());
		assertTrue(column.isDeletable());
		// Object 3 of model 11 is the copy of the column that the tracking tests reach through
		// version 5, and it reports not deletable.
		assertFalse(view.getEntity(SESSION, id(11, 3)).isDeletable());
	}

	@Test
	public void navigates() throws Exception {
		assertEquals("ORDERS", view.getParentEntity(SESSION, id(10, 3)).getName());
		// Without groups, the path runs from the model root down to the object itself, so it ends
		// with ID.
		assertEquals(List.of("Orders", "ORDERS", "ID"), names(view.getEntityPath(SESSION, id(10, 3), false)));
		assertTrue(view.hasChildren(SESSION, dId(10, 2)));
	}

	@Test
	public void unknownEntitiesOnlyInFullPath() throws Exception {
		// Places dbo between the model root and V_ORDERS; it is the unknown entity of the test's
		// name, and it appears only when includeGroups is true.
		repo.add(entity(id(10, 6), "dbo", 9, -1), id(10, 1));
		repo.add(entity(id(10, 7), "V_ORDERS", 2, 0), id(10, 6));
		assertEquals(List.of("Orders", "V_ORDERS"), names(view.getEntityPath(SESSION, id(10, 7), false)));
		assertEquals(List.of("Orders", "dbo", "V_ORDERS"), names(view.getEntityPath(SESSION, id(10, 7), true)));
	}

	@Test
	public void listsAttributesByPositionWithoutSystemProperties() throws Exception {
		// Results come ordered by position, with system properties absent, which leaves three
		// attributes here.
		DisplayAttribute[] atts = view.listAttributes(SESSION, dId(10, 3), new MitiLocale());
		List<String> names = new ArrayList<String>();
		for (DisplayAttribute a : atts)
			names.add(a.getName() + "=" + a.getValue());
		assertEquals(List.of("Steward=Ann", "Physical Name=ORDER_ID", "Owner=sales"), names);
	}

	@Test
	public void editabilityOfRepositoryProperties() throws Exception {
		// Custom attribute 903 has a fixed list of values, while 900 is a string with no list.
		repo.putCustomAttribute(903, new CustomAttribute("enum", new String[] { "draft", "final" }));
		repo.putCustomAttribute(900, new CustomAttribute("string", null));
		repo.add(entity(id(0, 20), "Archive", 168, 0, att(174, 0, "Label", "old", 0), att(900, 3, "Owner", "ops", 1)), Repository.ROOT);
		// A null locale is accepted.
		DisplayAttribute[] folder = view.listAttributes(SESSION, dId(0, 20), null);
		// On a folder, Label is read-only, while the custom Owner is editable and takes its
		// datatype from definition 900.
		assertFalse("label needs the CM licence", attribute(folder, "Label").isEditable());
		assertTrue(attribute(folder, "Owner").isEditable());
		assertEquals("string", attribute(folder, "Owner").getDatatype());

		repo.add(entity(id(0, 21), "Version 3", 31, 0, att(174, 0, "Label", "v3", 0), att(903, 14, "Status", "draft", 1), att(448, 0, "Archived", "false", 2)), id(0, 3));
		// Only two of the version's three attributes are returned. Label and Status are both found
		// below, so Archived is the one left out.
		DisplayAttribute[] version = view.listAttributes(SESSION, dId(0, 21), null);
		assertEquals(2, version.length);
		assertTrue(attribute(version, "Label").isEditable());
		assertEquals("string", attribute(version, "Label").getDatatype());
		DisplayAttribute status = attribute(version, "Status");
		assertTrue(status.isEditable());
		// A custom attribute reports attribute type -1, with its datatype and possible values
		// taken from definition 903.
		assertEquals(-1, status.getAttributeType());
		assertEquals("enum", status.getDatatype());
		assertArrayEquals(new String[] { "draft", "final" }, status.getPossibleValues());
	}

	@Test
	public void debugEntriesOnlyInDebugMode() throws Exception {
		assertNull(attribute(view.listAttributes(SESSION, dId(10, 3), null), "Debug Object Id"));
		// mm.debug is a JVM-wide system property, and MMDebug reads it each time it is asked. The
		// finally block clears it so other tests are not left in debug mode.
		System.setProperty("mm.debug", "true");
		try {
			DisplayAttribute[] atts = view.listAttributes(SESSION, dId(10, 3), null);
			assertEquals("3", attribute(atts, "Debug Object Id").getValue());
			assertEquals("Feature", attribute(atts, "Debug System Type").getValue());
			assertEquals("Meta Integration", attribute(atts, "Debug Profile Name").getValue());
			// Group 7 of object 2 shows as a Group, with its group id among the debug entries.
			atts = view.listAttributes(SESSION, new DisplayObjectIdentifier(id(10, 2), 7), null);
			assertEquals("7", attribute(atts, "Debug Group Id").getValue());
			assertEquals("Group", attribute(atts, "Debug System Type").getValue());
		} finally {
			System.clearProperty("mm.debug");
		}
	}

	@Test
	public void configurationAttributesComeFromTheConfigurationService() throws Exception {
		// Model 20 is added under id(0, 8), and its one listed attribute comes from the
		// configuration service, not the repository.
		repo.addModel(20, id(0, 8), new ModelInfo(302, 1, false, false, true), false, null);
		services.getConfiguration().putAttributes(id(20, 1), att(174, 0, "Label", "Q3", 0));
		DisplayAttribute[] atts = view.listAttributes(SESSION, dId(20, 1), null);
		assertEquals(1, atts.length);
		assertEquals("Q3", atts[0].getValue());
	}

	@Test
	public void listsVersionsWithoutTheDefaultVersionLink() throws Exception {
		// Listing a content gives its versions in order, without the default version link itself,
		// and only the first is flagged as default.
		DisplayRelationship[] rels = view.listRelationships(SESSION, dId(0, 3), null);
		assertEquals(List.of("Version 1", "Version 2"), names(rels));
		assertTrue(((DisplayRepoObject) rels[0].getObj()).isDefaultVersion());
		assertFalse(((DisplayRepoObject) rels[1].getObj()).isDefaultVersion());
		// When reached through its folder, the content still carries its latest version.
		DisplayRepoObject folderContent = (DisplayRepoObject) view.listRelationships(SESSION, dId(0, 2), null)[0].getObj();
		assertEquals(id(0, 5), folderContent.getLatestVersion());
		// Model 99 has no model info, and the view returns an empty array rather than failing.
		assertEquals("a model without info has none", 0, view.listRelationships(SESSION, dId(99, 1), null).length);
	}

	@Test
	public void listsGroupsAndTheirMembers() throws Exception {
		// Putting ID into group 7, named Keys, makes the table list that group first, as an
		// aggregation, followed by its remaining column.
		repo.group(id(10, 3), 7, "Keys");
		DisplayRelationship[] rels = view.listRelationships(SESSION, dId(10, 2), null);
		assertEquals(List.of("Keys", "AMOUNT"), names(rels));
		assertTrue(rels[0].isAggregation());
		assertTrue(rels[0].getObj().isGroup());
		// The group's id is already a DisplayObjectIdentifier, and listing it gives the grouped
		// column.
		assertEquals(List.of("ID"), names(view.listRelationships(SESSION, rels[0].getObj().getId(), null)));
	}

	@Test
	public void modelFacts() throws Exception {
		assertFalse(view.isMultiModel(SESSION, id(10, 3)));
		assertEquals(1, view.getModelCount(SESSION, id(10, 3)));
		assertEquals("Meta Integration", view.getAutoProfile(SESSION, id(10, 3)));
		// An id in an unknown model gives a null profile, not an exception.
		assertNull(view.getAutoProfile(SESSION, id(99, 1)));
	}

	@Test
	public void modelCountOfMultiModelsAndConfigurations() throws Exception {
		// Model 21 is marked multi-model and given versions 4 and 5 as context, so it counts 2
		// models.
		repo.addModel(21, id(0, 9), new ModelInfo(1, 1, true, false, true), false, null);
		repo.setContext(id(0, 9), id(0, 4), id(0, 5));
		assertTrue(view.isMultiModel(SESSION, id(21, 1)));
		assertEquals(2, view.getModelCount(SESSION, id(21, 1)));
		repo.addModel(20, id(0, 8), new ModelInfo(302, 1, false, false, true), false, null);
		// A model given no context counts 0.
		assertEquals(0, view.getModelCount(SESSION, id(20, 1)));
	}

	@Test
	public void diagrams() throws Exception {
		assertEquals(List.of("Main"), names(view.listDiagrams(SESSION, id(10, 2))));
		// A column lists the diagrams of its owning table.
		assertEquals("a feature's diagrams are its owner's", List.of("Main"), names(view.listDiagrams(SESSION, id(10, 3))));
		assertEquals(1, view.getDiagramEditLevel(SESSION, id(10, 5)));
		// The edit level is 1 for the diagram in model 10 and 0 for object 5 of model 11.
		assertEquals(0, view.getDiagramEditLevel(SESSION, id(11, 5)));
		Diagram d = view.loadDiagram(SESSION, id(10, 5), true);
		assertEquals("ORDERS", d.getEntities()[0].getName());
		assertTrue(d.isEditable());
		assertFalse(d.isLocked());
		// SessionHandle equality goes by id, so "other" is a different session, and it finds the
		// diagram locked after SESSION loaded it.
		assertTrue("another session finds it locked", view.loadDiagram(new SessionHandle("other"), id(10, 5), true).isLocked());
	}

	@Test
	public void editsDiagram() throws Exception {
		// addToDiagram returns the changed diagram, which is saved and then reloaded to check that
		// the column persisted as the second entity.
		Diagram d = view.addToDiagram(SESSION, view.loadDiagram(SESSION, id(10, 5), false), new ObjectIdentifier[] { id(10, 3) });
		view.saveDiagram(SESSION, d);
		d = view.loadDiagram(SESSION, id(10, 5), false);
		assertEquals("ID", d.getEntities()[1].getName());

		// The new relationship is an object of its own, named from its two ends: ORDERS to ID.
		DiagramRelationship rel = view.createRelationship(SESSION, d, d.getEntities()[0], d.getEntities()[1]);
		assertEquals("ORDERS to ID", view.getEntity(SESSION, rel.getId()).getName());
		// Only relnkey is given, and it becomes the relationship's name while the other nulls are
		// accepted.
		view.editRelationship(SESSION, rel, "FK_ID", null, null, null, null, null, null, null);
		assertEquals("FK_ID", view.getEntity(SESSION, rel.getId()).getName());
		// The relationship is added to d first, so that the delete removes it from the diagram as
		// well as making it unreachable by id.
		d.addRelationship(rel);
		view.deleteRelationship(SESSION, d, rel);
		assertEquals(0, d.getRelationships().length);
		assertNull(view.getEntity(SESSION, rel.getId()));
	}

	private TrackedObject track(ObjectIdentifier context, int mode) throws Exception {
		// Gets the column's tracking id without a version, then resolves it in the given context
		// with the given byte mode.
		return view.getTrackedObject(SESSION, context, view.getTrackingId(SESSION, null, dId(10, 3)), (byte) mode);
	}

	@Test
	public void tracksAnObject() throws Exception {
		// Mode 1 resolves to the same column in its own version 4, inside the content Orders DB.
		TrackedObject tracked = track(null, 1);
		assertEquals("Orders DB", tracked.getContent().getName());
		assertEquals(id(0, 4), tracked.getVersion().getId());
		assertEquals(id(10, 3), tracked.getObject().getId());
	}

	@Test
	public void tracksToTheVersionOfEachUpdateMode() throws Exception {
		// Mode 3 moves to the latest version, 5, and to its copy of the column, while mode 2 stays
		// on the original here.
		assertEquals(id(11, 3), track(null, 3).getObject().getId());
		assertEquals(id(0, 5), track(null, 3).getVersion().getId());
		assertEquals(id(10, 3), track(null, 2).getObject().getId());
		// For a version's own tracking id, mode 3 gives the latest version itself, and mode 1
		// gives the same version back.
		String version = view.getTrackingId(SESSION, null, dId(0, 4));
		TrackedObject latest = view.getTrackedObject(SESSION, null, version, (byte) 3);
		assertEquals(id(0, 5), latest.getVersion().getId());
		assertEquals(id(0, 5), latest.getObject().getId());
		TrackedObject same = view.getTrackedObject(SESSION, null, version, (byte) 1);
		assertEquals(id(0, 4), same.getVersion().getId());
		assertEquals(id(0, 4), same.getObject().getId());
		repo.addModel(20, id(0, 8), new ModelInfo(302, 1, false, false, true), false, null);
		// Once model 20 has version 5 as its context, mode 0 resolves to the column's copy in that
		// version.
		repo.setContext(id(0, 8), id(0, 5));
		assertEquals(id(11, 3), track(id(0, 8), 0).getObject().getId());
		// A tracking id that matches nothing gives null.
		assertNull(view.getTrackedObject(SESSION, null, "<c>bad</>", (byte) 1));
	}

	@Test
	public void tracksThroughAnExternalDirectory() throws Exception {
		// Builds an external directory: content Ext with versions E1 and E2, E1 as the default,
		// and models 30 and 31 for the two versions.
		repo.add(entity(id(0, 9), "Harvested", 311, 0), id(0, 2));
		repo.add(entity(id(0, 10), "Ext", 308, 0), id(0, 9));
		repo.add(entity(id(0, 11), "E1", 31, 0), id(0, 9));
		repo.add(entity(id(0, 12), "E2", 31, 0), id(0, 9));
		repo.relate(id(0, 10), type(395, 0, "Versions"), id(0, 11), 0);
		repo.relate(id(0, 10), type(395, 0, "Versions"), id(0, 12), 1);
		repo.relate(id(0, 10), type(811, 0, "Default Version"), id(0, 11), 2);
		addDataModel(services, 30, id(0, 11), false);
		addDataModel(services, 31, id(0, 12), false);
		// Maps model 30's root to content Ext, which getInternalContentId then returns.
		repo.putInternalContent(id(30, 1), id(0, 10));
		String handle = view.getTrackingId(SESSION, null, dId(30, 3));
		assertEquals(id(30, 1), view.getInternalContentId(SESSION, id(0, 10), id(0, 10)));
		// Before model 31 is mapped, mode 3 finds no object.
		assertNull("the new version's directory is not known", view.getTrackedObject(SESSION, null, handle, (byte) 3).getObject());
		repo.putInternalContent(id(31, 1), id(0, 10));
		// Once model 31 is also mapped to Ext, the object resolves to object 3 of model 30.
		assertEquals(id(30, 3), view.getTrackedObject(SESSION, null, handle, (byte) 3).getObject().getId());
	}

	@Test
	public void dataPackagingPaths() throws Exception {
		// The column's path holds at least three entities, with ID third.
		Entity[] path = view.getDataPackagingEntityPath(SESSION, id(10, 3));
		assertEquals("ID", path[2].getName());
		// Resolving that path in version 5 finds the column's copy in model 11.
		assertEquals(id(11, 3), view.getDataPackagingEntityByPath(SESSION, id(0, 5), path));
	}

	@Test
	public void routesBetweenTheViews() throws Exception {
		// For a database model the view hands out the services' own lineage and search instances,
		// while the in-memory model 12 gets a memory tracer.
		assertSame(services.getLineage(), view.getLineageService(SESSION, id(10, 3)));
		assertSame(services.getSearch(), view.getSearchService(SESSION, id(10, 3)));
		assertTrue(view.getLineageService(SESSION, id(12, 1)) instanceof MMMemoryTracer);
		assertEquals("Repository", view.getEntity(SESSION, Repository.ROOT).getName());
		repo.add(entity(id(0, 13), "V", 31, 0), id(0, 6));
		// Model 13 is also given an in-memory MIRModel, yet reading its object returns the stored
		// entity.
		repo.addModel(13, id(0, 13), new ModelInfo(1, 1, false, true, true), false, new MIRModel(2, "InMemory"));
		repo.add(entity(id(13, 1), "Stored", 1, 9), null);
		assertEquals("cached and saved is read from the database", "Stored", view.getEntity(SESSION, id(13, 1)).getName());
	}
}
