/*
 * Serves repository-view requests from an in-memory MIR object cache. Identifiers resolve to
 * cached MIR objects, and each object gets a profile name from its root model's metadata origin.
 * The profiler then turns object definitions into profiled objects, which are converted into
 * display entities, attributes and relationships. A shared link graph is filled by loadModel and
 * matchModels, exposed through getLinks, and walked by the data-packaging path methods. The
 * session handles are passed along, but no method here reads them.
 */
package MITI.server.mimb.repositoryview;

import MITI.MIRException;
import MITI.lineage.links.Link;
import MITI.lineage.links.Links;
import MITI.lineage.links.ModelLineageBuilder;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.diagrams.Diagram;
import MITI.sdk.diagrams.DiagramEntity;
import MITI.sdk.diagrams.DiagramRelationship;
import MITI.sdk.diagrams.impl.DiagramOptions;
import MITI.sdk.diagrams.impl.MemoryDiagramBuilder;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRObjectCache;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.MemoryDataProvider;
import MITI.sdk.util.ObjectCollector;
import MITI.server.mimb.search.SearchMemoryImpl;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.LicenseException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.external.AttributeType;
import MITI.server.services.common.external.Entity;
import MITI.server.services.common.external.EntityType;
import MITI.server.services.common.mir.AttributeValue;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.server.services.lineage.Lineage;
import MITI.server.services.lineage.memory.MemoryTracer;
import MITI.server.services.repository.profiles.RepositoryProfile;
import MITI.server.services.repository.profiles.RepositoryProfiles;
import MITI.server.services.repositoryview.DisplayAttribute;
import MITI.server.services.repositoryview.DisplayEntity;
import MITI.server.services.repositoryview.DisplayObjectIdentifier;
import MITI.server.services.repositoryview.DisplayRelationship;
import MITI.server.services.repositoryview.LineageMemoryCache;
import MITI.server.services.repositoryview.RepositoryView;
import MITI.server.services.repositoryview.TrackedObject;
import MITI.server.services.search.Search;
import MITI.stitching.StitchingLink;
import MITI.stitching.memory.Stitcher;
import MITI.util.config.MitiLocale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Repository view that works in memory on top of a MIR object cache.
 */
public class MIMBRepositoryViewImpl extends RepositoryView implements LineageMemoryCache {
	
	/**
	 * Wraps the same cache as the profiler's data source, and is also used directly to look up
	 * object types when building definitions.
	 */
	private MemoryDataProvider dataProvider;
	private MIRObjectCache cache;
	/**
	 * Keys of content/store-content/connection triples already stitched, so matchModels runs at
	 * most once per triple.
	 */
	private HashSet<String> processedReferences = new HashSet<String>();
	/**
	 * Lineage graph shared by loadModel, matchModels, getLinks and the data-packaging methods; it
	 * only grows.
	 */
	private Links links = new Links();
	/**
	 * Reads objects through dataProvider; it is asked for entities, parents, paths, attributes and
	 * child lists under a named profile.
	 */
	private MIRProfiler profiler;


	/**
	 * The data provider and profiler are both built on the given cache, so every lookup in this
	 * view reads the same object set.
	 */
	public MIMBRepositoryViewImpl( MIRObjectCache cache ){
		this.cache = cache;
		this.dataProvider = new MemoryDataProvider( cache );
		this.profiler = new MIRProfiler( this.dataProvider );
	}

	
	/* Ln service */
	
	@Override
	public Lineage getLineageService( SessionHandle sh, ObjectIdentifier id ) throws AuthenticationException, AuthorizationException, ServiceException {
		// Ignores the session and identifier, so each call returns a fresh tracer over the whole
		// cache.
		return getLineageService();
	}
	
	public MemoryTracer getLineageService(){
		// The view is passed twice: once as the repository view and once as the LineageMemoryCache
		// this class implements.
		return new MemoryTracer( this, cache, this );
	}
	
	
	/* Search service */
	
	@Override
	public Search getSearchService( SessionHandle sh, ObjectIdentifier id )  throws AuthenticationException, AuthorizationException, ServiceException {
		return getSearchService();
	}
	
	public SearchMemoryImpl getSearchService(){
		// Returns a new search object on every call; no search state is kept in this view.
		return new SearchMemoryImpl( this, cache );
	}

	
	/* Cache searches */
	public MIRObject getMirObject( ObjectIdentifier id ) {
		return cache.getMirObject( id );
	}
	public ObjectIdentifier getObjectIdentifier( MIRObject object ){
		return cache.getObjectIdentifier( object );
	}
	public ObjectDefinition getObjectDefinition( MIRObject object ) throws ServiceException {
		try {
			// Returns null when the cache has no definition, before any profiling is attempted.
			ObjectDefinition def = cache.getObjectDefinition( object );
			if ( def == null ) {
				return null;
			}

			// The definition is passed as the identifier, so the profile follows the object's own
			// root model; the null session is never read.
			String defaultProfile = getAutoProfile(null, def);
			Map<ProfiledObject, ProfiledAttribute[]> attrs = profiler.shallowGet(new ObjectDefinition[]{def}, defaultProfile);
			// When the profiler yields nothing for this definition, it is returned without the
			// extra attribute.
			if (attrs == null || attrs.size() == 0) {
				return def;
			}
			
			// Only model objects carry a physical name, so other objects keep the profiled
			// definition unchanged.
			if ( object instanceof MIRModelObject ) {
				
				MIRModelObject mirModelObject = (MIRModelObject) object;
				// add the physical name as an extra pseudo attribute
				def._addAttribute( new AttributeValue( (short) 106, mirModelObject.getPhysicalName() ));
			}
						
			return def;
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	
	/* MIR object service */
	
	public void matchModels( MIRContent contentObject, MIRConnection connection, MIRStoreContent supplierModel ) throws MIRException {
		
		// The match key joins both identifiers and the connection name, for example "A - B -
		// conn", so the same models stitched over two differently named connections are processed
		// separately.
		String connectionName = connection.getName();
		ObjectIdentifier contentId = cache.getObjectIdentifier( contentObject );
		ObjectIdentifier storeContentId = cache.getObjectIdentifier( supplierModel );
		
		String matchKey = contentId.toString() + " - " + storeContentId.toString() + " - " + connectionName;
		if (processedReferences.contains( matchKey ))
			return;
		// The key is recorded before loading and stitching, so if either throws, a later call with
		// the same triple returns at once without retrying.
		processedReferences.add( matchKey );
		
		// ensure the models are loaded
		loadModel( contentObject );
		// Both sides must be loaded before stitching so their elements, and the links loadModel
		// adds, are in the cache.
		loadModel( supplierModel );
		
		// The usage decides the link direction: 0 adds only supplier-to-client links, 1 only
		// client-to-supplier, 2 both; any other value adds nothing.
		byte usage = connection.getUsage();
		ObjectIdentifier matchId = cache.getObjectIdentifier( connection );

		Stitcher stitcher = new Stitcher( cache );
		for (StitchingLink lk : stitcher.matchModels( contentObject, connection, supplierModel ).getLinks()) {
			MIRObject clientObject = lk.getClientObject().getObject();
			ObjectIdentifier clientId = cache.getObjectIdentifier( clientObject );
			MIRObject supplierObject = lk.getSupplierObject().getObject();
			ObjectIdentifier supplierId = cache.getObjectIdentifier( supplierObject );

			if (usage == 0 || usage == 2) {
				// The connection's identifier becomes each link's match id, tying the link to the
				// connection that produced it.
				links.addLink( new Link( supplierId, clientId, matchId, lk.getSupplierToClientLinkType() ));
			}
			if (usage == 1 || usage == 2) {
				links.addLink( new Link( clientId, supplierId, matchId, lk.getClientToSupplierLinkType() ));
			}
		}
	}
	
	/**
	 * Loads models only when the cache is a mix cache; any other cache gets null and no links.
	 */
	public MIRModel loadModel( MIRContent content ) throws MIRException {
		if ( cache instanceof MIRMixCache ) {
			// An already attached model is returned without rebuilding its lineage links, so
			// repeated calls do not duplicate them.
			if (content.getModel() != null)
				return content.getModel();

			MIRMixCache mcache = (MIRMixCache) cache;
			MIRModel model = mcache.loadModel( content );

			// Lineage inside the newly loaded model is merged into the shared graph first.
			links.addLinks( ModelLineageBuilder.buildLinks( model, cache ));
			// Adds a type-7 link from the content to its model, with the content as match id;
			// getDataPackagingEntityByPath follows links of this same type.
			links.addLink( new Link( cache.getObjectIdentifier( content ), cache.getObjectIdentifier( model ), cache.getObjectIdentifier( content ), (byte) 7 ));
			return model;
		}
		
		return null;
	}
	
	
	/* Mir object service */
	
	@Override
	public String getTrackingId( SessionHandle sh, ObjectIdentifier id, DisplayObjectIdentifier diagObjId ) throws ServiceException, AuthenticationException, AuthorizationException {
		// Tracking is not supported here, so this and getTrackedObject always return null.
		return null;
	}

	@Override
	public TrackedObject getTrackedObject( SessionHandle sh, ObjectIdentifier diagramId, String trackingId, byte trackingType ) throws ServiceException, AuthenticationException, AuthorizationException {
		return null;
	}
	
	
	/* Diagram service */
	
	public MIRObjectCache getObjectCache(){
		return cache;
	}
	public Links getLinks(){
		return links;
	}
	
	@Override
	public String getAutoProfile( SessionHandle sh, ObjectIdentifier id ) {
		
		// Each step from object to root model, metadata origin and profile may be missing, and any
		// missing step falls back to the fixed default name below.
		MIRObject obj = this.getMirObject( id );
		if ( obj != null ) {
			MIRModel model = obj.getRootModel();
			if ( model != null ) {
				MIRMetadataOrigin origin = model.getMetadataOrigin();
				if ( origin != null ) {
					MIRProfile profile = MIRProfiler.getProfile( origin.getProfileId() );
					if ( profile != null ) {
						return profile.getName();
					}
				}
			}
		}
		
		return "Meta Integration";
	}
	
	@Override
	public int getDiagramEditLevel( SessionHandle sh, ObjectIdentifier id ) throws ServiceException, AuthenticationException, AuthorizationException {
		// A fixed level of 0 is returned for every diagram.
		return 0;
	}
	
	@Override
	public Diagram loadDiagram( SessionHandle sh, ObjectIdentifier id, boolean hierarchy ) throws ServiceException, AuthenticationException, AuthorizationException {
		// Only identifiers resolving to a MIRDiagram produce a diagram; anything else, including
		// an unknown id, returns null.
		MemoryDiagramBuilder builder = new MemoryDiagramBuilder( this.cache, DiagramOptions.DEFAULT );
		MIRObject diagramObject = this.getMirObject( id );
		if ( diagramObject == null || !(diagramObject instanceof MIRDiagram) ) {
			return null;
		}
		
		Diagram diagram = builder.build( (MIRDiagram) diagramObject );
		
		// The hierarchy flag is handed to the built diagram's own filter, so the unfiltered build
		// is never returned.
		diagram.filter( hierarchy );
		
		return diagram;
	}
	
	@Override
	public void saveDiagram( SessionHandle sh, Diagram diagram ) throws ServiceException, AuthenticationException, AuthorizationException {
		// Not implemented for in-memory
	}
	
	@Override
	public Diagram addToDiagram( SessionHandle sh, Diagram diagram, ObjectIdentifier[] identifiers ) throws ServiceException, AuthenticationException, AuthorizationException {
		// Not implemented for in-memory
		return null;
	}
	
	@Override
	public DiagramRelationship createRelationship( SessionHandle sh, Diagram diagram, DiagramEntity nodeFrom, DiagramEntity nodeTo ) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		// Not implemented for in-memory
		return null;
	}
	
	@Override
	public void editRelationship( SessionHandle sh, DiagramRelationship relationship, String name, String label, String description, String comment, ObjectIdentifier[] sourceIds, String sourceRole, String targetRole, ObjectIdentifier[] targetIds ) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		// Not implemented for in-memory
	}
	
	@Override
	public void deleteRelationship( SessionHandle sh, Diagram diagram, DiagramRelationship relationship ) throws ServiceException, AuthenticationException, AuthorizationException, LicenseException {
		// Not implemented for in-memory
	}
	
	
	/* Profiles services */
	
	private MIRProfileEntity getProfileEntity( String autoProfile, String entityName ) {
		// Returns null when the profile name is unknown, and otherwise whatever the profile holds
		// for that entity name.
		MIRProfile profile = MIRProfiler.getProfile( autoProfile );
		if ( profile != null ) {
			return profile.getProfileEntity( entityName );
		}
		else {
			return null;
		}
	}
	
	private ObjectDefinition getObjectDefinition( ObjectIdentifier id ){
		// Builds a fresh definition from the identifier and the type the data provider reports,
		// rather than taking the cache's definition as the public overload does.
		return new ObjectDefinition( id, dataProvider.getObjectType( id ));
	}
	
	private EntityType buildType( int id, int systemType, String name ) {
		EntityType type = new EntityType();
		type.setId( id );
		type.setSystemType( systemType );
		type.setDisplayName( name );
		return type;
	}
	
	private DisplayEntity buildDisplayEntity( String autoProfile, ProfiledObject profiledObject, AttributeType[] attrTypes ) {
		DisplayEntity entity = new DisplayEntity();
		entity.setId( new DisplayObjectIdentifier( profiledObject.getObjectDefinition() ));
		entity.setName( profiledObject.getObjectDefinition().getObjectName() );
		MIRProfileEntity pe = this.getProfileEntity( autoProfile, profiledObject.getEntityName() );
		// The type id comes from the profile entity, while the system type is derived from the
		// stored object type, and the profiled entity name becomes the display name.
		entity.setType( this.buildType( pe.getId(), RepositoryProfiles.getEntitySystemType( profiledObject.getObjectDefinition().getObjectType() ), profiledObject.getEntityName() ));
		entity.setIconPath( RepositoryProfiles.getEntityIcon( entity.getType() ));
		
		// requested attributes of system type 4 are filled with the element's native id
		if ( attrTypes != null ) {
			// The display id is resolved back to its MIR object once, before looping over the
			// requested attribute types.
			MIRObject obj = this.getMirObject( entity.getId() );
			for ( AttributeType at : attrTypes ) {
				
				if ( at.getSystemType() == 4 ) {
					if ( obj instanceof MIRElement ) {
						// Name and display value stay empty, so callers identify the attribute by
						// its system type alone.
						DisplayAttribute attr = new DisplayAttribute("", "");
						attr.setSystemType( at.getSystemType() );
						attr.setValue( ((MIRElement) obj).getNativeId() );
						entity.getAttributes().add( attr );
					}
				}
			}
		}
		return entity;
	}
	private DisplayEntity buildDisplayGroup( String autoProfile, ObjectIdentifier parentId, ProfiledObject profiledObject ) {
		// The group id stays 0 unless both the MIR profile and its repository profile resolve the
		// group name.
		int groupId = 0;
		
		MIRProfile profile = MIRProfiler.getProfile( autoProfile );
		if ( profile != null ) {
			RepositoryProfile profileImpl = RepositoryProfiles.getProfile( profile.getProfileId() );
			if (profileImpl != null) {
				groupId = profileImpl.getGroupId( profiledObject.getObjectDefinition().getGroupName() );
			}
		}
		
		DisplayEntity entity = new DisplayEntity();
		// The id is the parent plus the group name's hashCode; listRelationships finds the group
		// again by comparing that hash.
		entity.setId( new DisplayObjectIdentifier( parentId, profiledObject.getObjectDefinition().getGroupName().hashCode() ));
		entity.setName( profiledObject.getObjectDefinition().getGroupName() );
		entity.setType( buildType( groupId, -1, profiledObject.getObjectDefinition().getGroupName() ));

		String iconPath = RepositoryProfiles.getEntityIcon( entity.getType() );
		if ( iconPath == null ) {
			// Fallback icon path built from the profile and group names, for example profile "Foo
			// (Bar)" and group "A/B" give "Foo/Bar/A_B.png".
			iconPath = autoProfile.replace(" (", "/").replace(")", "") + "/" + profiledObject.getObjectDefinition().getGroupName().replace("/", "_") + ".png";
		}
		entity.setIconPath( iconPath );
		return entity;
	}
	
	@Override
	public DisplayEntity getEntity( SessionHandle sh, ObjectIdentifier id ) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			// Returns null when the profiler cannot place the object in the profile, and attaches
			// no extra attributes.
			String autoProfile = getAutoProfile( sh, id );
			ObjectDefinition objectDefinition = getObjectDefinition( id );
			ProfiledObject profiledObject = profiler.getObject( objectDefinition, autoProfile );
			if ( profiledObject == null ) {
				return null;
			}
			return buildDisplayEntity( autoProfile, profiledObject, null );
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	@Override
	public DisplayEntity getParentEntity( SessionHandle sh, ObjectIdentifier childId ) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			String autoProfile = getAutoProfile( sh, childId );
			ObjectDefinition childDefinition = getObjectDefinition( childId );
			// The root is taken as object id 1 within the child's model, and the profiler searches
			// from it.
			ObjectDefinition rootDefinition = getObjectDefinition( new ObjectIdentifier( childDefinition.getModelId(), 1 ));
			ProfiledObject profiledObject = profiler.getParent( childDefinition, rootDefinition, autoProfile, true);
			if ( profiledObject == null ) {
				return null;
			}
			return buildDisplayEntity( autoProfile, profiledObject, null );
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	@Override
	public DisplayEntity[] getEntityPath( SessionHandle sh, ObjectIdentifier childId, boolean includeGroups ) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			String autoProfile = getAutoProfile( sh, childId );
			ObjectDefinition childDefinition = getObjectDefinition( childId );
			ObjectDefinition rootDefinition = getObjectDefinition( new ObjectIdentifier( childDefinition.getModelId(), 1 ));
			ProfiledObject[] profiledObjects = profiler.getObjectPath( childDefinition, rootDefinition, autoProfile );
			ArrayList<DisplayEntity> entityList = new ArrayList<DisplayEntity>();
			if ( profiledObjects != null ) {
				for ( ProfiledObject profiledObject : profiledObjects ) {
					
					// Path entries with a group name are group nodes; they are kept only when
					// includeGroups is set, while plain entries are always kept.
					if ( profiledObject.getObjectDefinition().getGroupName() != null ) {
						if ( includeGroups ) {
							// The group's own definition serves as the parent id of its group
							// node.
							entityList.add( buildDisplayGroup( autoProfile, profiledObject.getObjectDefinition(), profiledObject ));
						}
					}
					else {
						entityList.add( buildDisplayEntity( autoProfile, profiledObject, null ));
					}
				}
			}
			// Returns an empty array, never null, when the profiler yields no path.
			return entityList.toArray( new DisplayEntity[entityList.size()] );
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	@Override
	public DisplayAttribute[] listAttributes( SessionHandle sh, DisplayObjectIdentifier entityId, MitiLocale locale ) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			String autoProfile = getAutoProfile( sh, entityId );
			ObjectDefinition objectDefinition = getObjectDefinition( entityId );
			Map<ProfiledObject, ProfiledAttribute[]> attrs = profiler.get( new ObjectDefinition[]{ objectDefinition }, autoProfile );
			
			ArrayList<DisplayAttribute> attrList = new ArrayList<DisplayAttribute>();
			// Profiled attributes are used only when exactly one profiled object comes back;
			// otherwise only the debug entries below are returned.
			if (attrs != null && attrs.size() == 1) {
				for ( ProfiledAttribute attr : attrs.get( attrs.keySet().iterator().next() )) {
					DisplayAttribute att = new DisplayAttribute( attr.getDisplayName(), attr.getValue() );
					att.setAttributeType( attr.getId().getType() );
					att.setDatatype( attr.getValueType() );
					att.setPosition( attr.getProfilePosition() );
					
					// User-defined properties get system type 3 and keep their profiled name;
					// other attributes may be renamed below.
					if ( attr.isUdp() ) {
						att.setSystemType( 3 );
					}
					else {
						// The localized name replaces the display name only when the profile, its
						// attribute type and a localized property name all resolve.
						RepositoryProfile profileImpl = RepositoryProfiles.getProfile( MIRProfiler.getProfileId( autoProfile ));
						if (profileImpl != null) {
							AttributeType at = profileImpl.getAttributeType( attr.getDisplayName() );
							if ( at != null ) {
								String name = RepositoryProfiles.getPropertyName( at.getId(), locale );
								if ( name != null ) {
									att.setName( name );
								}
							}
						}
					}
					attrList.add( att );
				}
			}
			
			// These four debug entries are always appended, so the result is never empty, even
			// when profiling found nothing.
			attrList.add( new DisplayAttribute( "Debug Model Id", String.valueOf( objectDefinition.getModelId() )));
			attrList.add( new DisplayAttribute( "Debug Object Id", String.valueOf( objectDefinition.getObjectId() )));
			attrList.add( new DisplayAttribute( "Debug Object Type", MIRElementType.toString( objectDefinition.getObjectType() )));
			attrList.add( new DisplayAttribute( "Debug Profile Name", autoProfile ));
				
			return attrList.toArray( new DisplayAttribute[attrList.size()] );
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	@Override
	public DisplayRelationship[] listRelationships( SessionHandle sh, DisplayObjectIdentifier entityId, AttributeType[] attribs ) throws AuthenticationException, AuthorizationException, ServiceException {
		try {
			String autoProfile = getAutoProfile( sh, entityId );
			ObjectDefinition objectDefinition = getObjectDefinition( entityId );
			
			// A non-zero group id marks a group node, so the definition is narrowed to the group
			// whose name hashes to that id.
			if ( entityId.getGroupId() != 0 ) {
				
				ProfiledObject parent = profiler.getObject( objectDefinition, autoProfile );
				MIRProfileEntity profileEntity = profiler.getProfileEntity( autoProfile, parent );
				
				for ( String group : profileEntity.getGroups().keySet() ) {
					if ( group.hashCode() == entityId.getGroupId() ) {
						ProfiledObjectDefinition profiledObjectDefinition = new ProfiledObjectDefinition( objectDefinition );
						profiledObjectDefinition.setGroupName( group );
						// When no group name matches the hash, the plain object definition is
						// listed instead.
						objectDefinition = profiledObjectDefinition;
						break;
					}
				}
			}
			
			Set<ProfiledObject> relationships = profiler.list( objectDefinition, autoProfile );
			ArrayList<DisplayRelationship> resultList = new ArrayList<DisplayRelationship>();
			if ( relationships != null ) {
				for ( ProfiledObject profiledObject : relationships ) {
					DisplayRelationship relationship = new DisplayRelationship();
					// Children with a group name become group nodes under the requested id; others
					// become entities carrying the requested attribute types.
					relationship.setObj( profiledObject.getObjectDefinition().getGroupName() != null ? buildDisplayGroup( autoProfile, entityId, profiledObject ) : buildDisplayEntity( autoProfile, profiledObject, attribs ));
					relationship.setRoleName( profiledObject.getAssociationDisplayName() );
					// Children without a link id get relationship type -1.
					relationship.setRelationshipType( profiledObject.getLinkId() != null ? profiledObject.getLinkId().associationType() : -1 );
					// Link type 3 and every group child are marked as aggregation.
					if ( profiledObject.getLinkType() == 3 || profiledObject.getObjectDefinition().getGroupName() != null ) {
						relationship.setAggregation( true );
					}
					relationship.setPosition( profiledObject.getProfilePosition() );
					resultList.add( relationship );
				}
			}
			
			return resultList.toArray( new DisplayRelationship[resultList.size()] );
		} catch (MIRException e) {
			throw new ServiceException( e.getMessage(), e );
		}
	}
	
	@Override
	public boolean hasChildren( SessionHandle sh, DisplayObjectIdentifier entityId ) throws AuthenticationException, AuthorizationException, ServiceException {
		
		// Builds the full relationship list just to test that it is non-empty, so it costs as much
		// as listRelationships.
		DisplayRelationship[] relationships = listRelationships( sh, entityId, null );
		if ( relationships != null && relationships.length > 0 ) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isMultiModel( SessionHandle sh, ObjectIdentifier id ) throws ServiceException, AuthenticationException, AuthorizationException {
		// Compares the root model's element type with the fixed value 286.
		MIRModel model = this.getMirObject( id ).getRootModel();
		if ( model != null ) {
			return (model.getElementType() == 286);
		}
		return false;
	}
	
	@Override
	public int getModelCount( SessionHandle sh, ObjectIdentifier id ) throws ServiceException, AuthenticationException, AuthorizationException {
		MIRModel model = this.getMirObject( id ).getRootModel();
		if ( model != null ) {
			if ( model.getElementType() == 286 ) {
				// For root models of element type 286, counts collected objects of type 159;
				// element type 2 counts as one model, and any other type gives 0.
				return ( new ObjectCollector( new short[]{ 159 } ).collect( model )).size();
			}
			else if ( model.getElementType() == 2 ) {
				return 1;
			}
		}
		return 0;
	}
	
	@Override
	public DisplayEntity[] listDiagrams( SessionHandle sh, ObjectIdentifier id ) throws AuthenticationException, AuthorizationException, ServiceException {
		MIRObject object = this.cache.getMirObject( id );
		// A feature is replaced by its parent before diagrams are gathered.
		if ( object instanceof MIRFeature ) {
			object = object.getParent();
		}
		Set<MIRDiagram> diagrams = null;
		// Models collect objects of type 10 from beneath them, model elements return their own
		// diagrams, and anything else yields an empty result.
		if ( object instanceof MIRModel ) {
			ObjectCollector collector = new ObjectCollector( new short[]{ 10 } );
			diagrams = collector.collect( object );
		}
		else if ( object instanceof MIRModelElement ) {
			diagrams = ((MIRModelElement) object).getDiagrams();
		}
		
		ArrayList<DisplayEntity> entityList = new ArrayList<DisplayEntity>();
		if ( diagrams != null ) for ( MIRDiagram d : diagrams ) {
			ObjectIdentifier dId = this.cache.getObjectIdentifier( d );
			DisplayEntity dEntity = this.getEntity( sh, dId );
			// Diagrams the profiler cannot place are dropped from the result.
			if (dEntity != null) {
				StringBuilder fullPath = new StringBuilder();
				for ( DisplayEntity e : this.getEntityPath( sh, dId, true )) {
					// Path entries of system type 9 are skipped, so a path A, B (type 9), C gives
					// the name "A/C".
					if (e.getSystemType() != 9) {
						if ( fullPath.length() > 0 ) {
							fullPath.append( "/" );
						}
						fullPath.append( e.getName() );
					}
				}
				// The entity's own name is kept when every path entry was skipped.
				if ( fullPath.length() > 0) {
					dEntity.setName( fullPath.toString() );
				}
				entityList.add( dEntity );
			}
		}
		return entityList.toArray( new DisplayEntity[ entityList.size() ]);
	}
	

	
	/** Returns the definition of the parent of the object's root model. */
	public ObjectIdentifier getInternalContentId( SessionHandle sh, ObjectIdentifier id, ObjectIdentifier entityId ) throws ServiceException, AuthenticationException, AuthorizationException{
		MIRObject mirObject = getMirObject( id );
		if (mirObject != null) {
			MIRModel model = mirObject.getRootModel();
			if (model != null) {
				MIRObject parent = model.getParent();
				if (parent != null) {
					// Returns the cache's definition of the parent, and null if the object, root
					// model or parent is missing.
					return cache.getObjectDefinition( parent );
				}
			}
		}
		
		return null;
	}
	
	
	/* Data Packaging implementations */
	
	private static byte[] PARENT_LINK = { 7 };
	
	@Override
	public Entity[] getDataPackagingEntityPath( SessionHandle sh, ObjectIdentifier entityId ) throws AuthenticationException, AuthorizationException, ServiceException {
		ArrayList<Entity> list = new ArrayList<Entity>();
		// Climbs parent links from the entity until getParentId returns null.
		for ( ObjectIdentifier oid = entityId; oid != null; oid = links.getParentId( oid )) {
			MIRObject obj = cache.getMirObject( oid );
			int systemType = RepositoryProfiles.getEntitySystemType( obj.getElementType() );
			
			Entity entity = new Entity();
			entity.setId( oid );
			entity.setEntityType( new EntityType( 0, systemType ));
			entity.setName( obj.getName() );
			// Inserting at the front puts the root first; entity X with parent P and grandparent R
			// gives [R, P, X].
			list.add( 0, entity );
		}
		
		return list.toArray( new Entity[ list.size() ]);
	}


	@Override
	public ObjectIdentifier getDataPackagingEntityByPath( SessionHandle sh, ObjectIdentifier rootId, Entity[] path ) throws AuthenticationException, AuthorizationException, ServiceException {
		ArrayList<ObjectIdentifier> ancestors = new ArrayList<ObjectIdentifier>();
		ancestors.add( rootId );
		
		// path[0] is taken to be rootId and is not checked, so a path of length 0 or 1 returns
		// rootId.
		for ( int i = 1; i < path.length; i++ ) {
			Entity entity = path[i];
			ArrayList<ObjectIdentifier> nextAncestors = new ArrayList<ObjectIdentifier>();
			
			for ( ObjectIdentifier ancestorId : ancestors ) {
				// Each level follows type-7 links from every current candidate, so several
				// same-named matches can survive side by side.
				for ( Link l : links.getLinksFromSourceObject( ancestorId, PARENT_LINK )) {
					ObjectIdentifier did = l.getDestinationId();
					MIRObject obj = cache.getMirObject( did );
					
					int systemType = RepositoryProfiles.getEntitySystemType( obj.getElementType() );
					// A child stays a candidate only if both its system type and its exact name
					// match this path entry.
					if ( systemType == entity.getEntityType().getSystemType() && obj.getName().equals( entity.getName() )) {
						nextAncestors.add( did );
					}
				}
			}
			ancestors = nextAncestors;
		}
		// When more than one object matches the full path, the first candidate found is returned,
		// and null when none matches.
		return ( ancestors.size() > 0 ) ? ancestors.get( 0 ) : null;
	}
	
}
