/*
 * Exercises MMRepositoryViewImpl over model 12, which the sample holds in memory, checking
 * display, navigation, attributes, groups, diagrams and data packaging paths. Further tests build
 * their own MIMBRepositoryViewImpl over a ModelObjectCache or MIRMixCache to check diagram naming,
 * internal content, model caching and how loaded models are stitched together. The stitched helper
 * builds two contents joined by a connection and returns the view along with the ids of their
 * matching tables.
 */
package MITI.server.services.repositoryview.impl;

import static MITI.server.example.RepositoryViewExample.SESSION;
import static MITI.server.example.RepositoryViewExample.id;
import static MITI.server.services.repositoryview.impl.RepositoryViewDbTest.dId;
import static MITI.server.services.repositoryview.impl.RepositoryViewDbTest.names;
import static org.junit.Assert.*;

import MITI.lineage.links.Link;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.ids.ModelObjectCache;
import MITI.server.example.RepositoryViewExample;
import MITI.server.mimb.repositoryview.MIMBRepositoryViewImpl;
import MITI.server.mimb.search.SearchMemoryImpl;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.lineage.memory.MMMemoryTracer;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayRelationship;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The service over a cached, unsaved model (in-memory view), and the in-memory view's own jobs. */
public class RepositoryViewMemoryTest {

	/**
	 * Shared by the tests that run over the sample's in-memory model 12.
	 */
	private MMRepositoryViewImpl view;

	@Before
	public void setUp() throws Exception {
		// init comes before getInstance, binding the singleton to a new sample.
		MMRepositoryViewImpl.init(RepositoryViewExample.sample());
		view = MMRepositoryViewImpl.getInstance();
	}

	@Test
	public void showsAndNavigatesTheRestoredModel() throws Exception {
		// Object 99 is unknown in model 12, and it gives null.
		assertEquals("Customer", view.getEntity(SESSION, id(12, 2)).getName());
		assertEquals(9, view.getEntity(SESSION, id(12, 1)).getSystemType());
		assertNull(view.getEntity(SESSION, id(12, 99)));
		assertEquals("Customer", view.getParentEntity(SESSION, id(12, 3)).getName());
		// With groups, the path includes the Classes group between the model root and Customer,
		// and without them it skips that group.
		assertEquals(List.of("Draft", "Classes", "Customer", "Name"), names(view.getEntityPath(SESSION, id(12, 3), true)));
		assertEquals(List.of("Draft", "Customer", "Name"), names(view.getEntityPath(SESSION, id(12, 3), false)));
		assertTrue(view.hasChildren(SESSION, dId(12, 2)));
		// The leaf Name has no children.
		assertFalse(view.hasChildren(SESSION, dId(12, 3)));
	}

	@Test
	public void listsAttributes() throws Exception {
		List<String> atts = new ArrayList<String>();
		for (DisplayAttribute a : view.listAttributes(SESSION, dId(12, 3), null))
			atts.add(a.getName() + "=" + a.getValue());
		// This test sets no mm.debug property, yet the debug entries follow the model's own
		// attributes.
		assertEquals(List.of("Name=Name", "Physical Name=CUST_NAME", "Debug Model Id=12", "Debug Object Id=3", "Debug Object Type=Attribute", "Debug Profile Name=Meta Integration"), atts);
	}

	@Test
	public void listsGroupsAndTheirMembers() throws Exception {
		DisplayRelationship[] rels = view.listRelationships(SESSION, dId(12, 1), null);
		// The model root lists its Classes group and its Overview diagram, and the group is an
		// aggregation with relationship type -1.
		assertEquals(List.of("Classes", "Overview"), names(rels));
		assertTrue(rels[0].isAggregation());
		assertEquals(-1, rels[0].getRelationshipType());
		assertEquals(List.of("Customer"), names(view.listRelationships(SESSION, rels[0].getObj().getId(), null)));
	}

	@Test
	public void modelFactsAndServices() throws Exception {
		assertFalse(view.isMultiModel(SESSION, id(12, 3)));
		assertEquals(1, view.getModelCount(SESSION, id(12, 3)));
		assertEquals("Meta Integration", view.getAutoProfile(SESSION, id(12, 3)));
		assertTrue(view.getLineageService(SESSION, id(12, 3)) instanceof MMMemoryTracer);
		assertTrue(view.getSearchService(SESSION, id(12, 3)) instanceof SearchMemoryImpl);
	}

	@Test
	public void diagrams() throws Exception {
		assertEquals(List.of("Overview"), names(view.listDiagrams(SESSION, id(12, 1))));
		assertEquals(List.of("Overview"), names(view.listDiagrams(SESSION, id(12, 3))));
		// A diagram in this memory model reports edit level 0.
		assertEquals(0, view.getDiagramEditLevel(SESSION, id(12, 5)));
		assertEquals("Customer", view.loadDiagram(SESSION, id(12, 5), true).getEntities()[0].getName());
		// An id that is not a diagram loads as null.
		assertNull(view.loadDiagram(SESSION, id(12, 2), true));
	}

	@Test
	public void diagramNamesCarryTheirPathBelowTheModel() throws Exception {
		// Builds a model whose table T owns a diagram D showing T, inside a cache for model id 40.
		MIRModel model = new MIRModel(2, "M");
		MIRModelElement table = model.addChild(new MIRModelElement(4, "T"));
		table.addChild(new MIRDiagram(10, "D")).show(table);
		ModelObjectCache cache = new ModelObjectCache(40);
		cache.add(model);
		// The diagram's name carries its path below the model, including the Classes group:
		// Classes/T/D.
		assertEquals(List.of("Classes/T/D"), names(new MIMBRepositoryViewImpl(cache).listDiagrams(SESSION, id(40, 2))));
	}

	@Test
	public void dataPackagingPaths() throws Exception {
		Entity[] path = view.getDataPackagingEntityPath(SESSION, id(12, 3));
		// A path of three entities whose last entity has system type 2.
		assertEquals(3, path.length);
		assertEquals(2, path[2].getEntityType().getSystemType());
		assertEquals(id(12, 3), view.getDataPackagingEntityByPath(SESSION, id(12, 1), path));
		// Renaming the last entity makes the lookup fail, so objects are matched by name.
		path[2].setName("Phone");
		assertNull(view.getDataPackagingEntityByPath(SESSION, id(12, 1), path));
	}

	@Test
	public void internalContentIsTheParentOfTheRootModel() throws Exception {
		MIRMixCache cache = new MIRMixCache(50);
		MIRModel mix = new MIRModel(286, "Mix");
		MIRContent app = mix.addChild(new MIRContent(159, "App"));
		cache.add(mix);
		cache.addModel(app, new MIRModel(2, "A"));
		MIMBRepositoryViewImpl memory = new MIMBRepositoryViewImpl(cache);
		// Loading the content's model twice returns the same instance.
		MIRModel a = memory.loadModel(app);
		assertSame(a, memory.loadModel(app));
		// The internal content of the loaded model's root is its content, App.
		assertEquals("App", ((ObjectDefinition) memory.getInternalContentId(SESSION, memory.getObjectIdentifier(a), null)).getObjectName());
	}

	/**
	 * Builds a mix holding an application content and a store content, each with a SALES table
	 * that has a feature named differently, and joins them by a connection with the given usage.
	 * The ids array must have room for two, and it receives the application's and then the store's
	 * SALES table.
	 */
	private static MIMBRepositoryViewImpl stitched(int usage, ObjectIdentifier[] ids) throws Exception {
		MIRMixCache cache = new MIRMixCache(60);
		MIRModel mix = new MIRModel(286, "Mix");
		MIRContent app = mix.addChild(new MIRContent(159, "App"));
		MIRStoreContent store = mix.addChild(new MIRStoreContent(160, "Warehouse"));
		MIRConnection connection = mix.addChild(new MIRConnection(12, "DW", usage));
		cache.add(mix);
		for (MIRContent content : new MIRContent[] { app, store }) {
			MIRModel model = new MIRModel(2, content.getName());
			model.addChild(new MIRModelElement(4, "SALES")).addChild(new MIRFeature(5, content == app ? "QTY" : "TOTAL"));
			cache.addModel(content, model);
		}
		MIMBRepositoryViewImpl memory = new MIMBRepositoryViewImpl(cache);
		// After matchModels joins the two models through the connection, the application counts 2
		// models.
		memory.matchModels(app, connection, store);
		assertEquals(2, memory.getModelCount(SESSION, memory.getObjectIdentifier(app)));
		ids[0] = memory.getObjectIdentifier(app.getModel().getChildren().get(0));
		ids[1] = memory.getObjectIdentifier(store.getModel().getChildren().get(0));
		return memory;
	}

	@Test
	public void stitchesLoadedModelsByNamePath() throws Exception {
		ObjectIdentifier[] ids = new ObjectIdentifier[2];
		MIMBRepositoryViewImpl memory = stitched(0, ids);
		// A type 1 link from the store's SALES leads to the application's SALES.
		List<Link> links = memory.getLinks().getLinksFromSourceObject(ids[1], new byte[] { 1 });
		assertEquals(1, links.size());
		assertEquals(ids[0], links.get(0).getDestinationId());
		// As the message says, only SALES matches, so object 3 of the store model gets no link.
		assertEquals("only SALES matches", 0, memory.getLinks().getLinksFromSourceObject(new ObjectIdentifier(ids[1].getModelId(), 3), new byte[] { 1 }).size());
		// The data packaging path of a stitched object starts at its content, App.
		assertEquals("App", memory.getDataPackagingEntityPath(SESSION, ids[0])[0].getName());
	}

	@Test
	public void linkDirectionsFollowTheConnectionUsage() throws Exception {
		ObjectIdentifier[] ids = new ObjectIdentifier[2];
		// Usage 0 gives only type 1 links from the store, usage 1 only type 2 links from the
		// application, and usage 2 gives both.
		for (int usage = 0; usage < 3; usage++) {
			MIMBRepositoryViewImpl memory = stitched(usage, ids);
			assertEquals(usage != 1, memory.getLinks().getLinksFromSourceObject(ids[1], new byte[] { 1 }).size() == 1);
			assertEquals(usage != 0, memory.getLinks().getLinksFromSourceObject(ids[0], new byte[] { 2 }).size() == 1);
		}
	}
}
