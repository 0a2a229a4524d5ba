/*
 * Keeps one repository view per model id in a static map shared by all callers. get restores the
 * model from the repository on first request, builds an object cache and lineage links for it, and
 * stores the view. It then refreshes the view's timestamp on every request. A daemon timer task
 * removes views whose last access is older than EXPIRE, holding the lock on the same map that get
 * uses.
 */
package MITI.server.services.repositoryview.impl;

import MITI.lineage.links.ModelLineageBuilder;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRObjectCache;
import MITI.sdk.mix.ids.ModelObjectCache;
import MITI.server.mimb.repositoryview.MIMBRepositoryViewImpl;
import MITI.server.services.Services;
import MITI.server.services.common.AuthenticationException;
import MITI.server.services.common.AuthorizationException;
import MITI.server.services.common.ServiceException;
import MITI.server.services.common.SessionHandle;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.lineage.memory.MMMemoryTracer;
import MITI.server.services.lineage.memory.MemoryTracer;
import MITI.server.services.repository.RepositoryInternal;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class RepositoryViewXmlImpl extends MIMBRepositoryViewImpl
{
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	private static final long EXPIRE = 30 * 60 * 1000;

	private static TreeMap<Integer, RepositoryViewXmlImpl> models = new TreeMap<Integer, RepositoryViewXmlImpl>();

	// Periodically drops in-memory views that have not been used within EXPIRE.
	static
	{
		// A daemon thread, so the timer does not keep the JVM running on its own.
		Timer timer = new Timer("RepositoryView", true);
		// The first sweep runs after EXPIRE and then every EXPIRE, so a view can stay cached for
		// almost twice EXPIRE after its last touch.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				synchronized (models)
				{
					Iterator<Map.Entry<Integer, RepositoryViewXmlImpl>> it = models.entrySet().iterator();
					while (it.hasNext())
					{
						if (it.next().getValue().isExpired())
							it.remove();
					}
				}
			}
		}, EXPIRE, EXPIRE);
	}

	private long		timestamp;
	private Services	services;

	private RepositoryViewXmlImpl(Services services, MIRModel model, MIRObjectCache mc)
	{
		super(mc);
		this.services = services;

		// Lineage links are computed once, from the model restored at construction time.
		this.getLinks().addLinks(ModelLineageBuilder.buildLinks(model, mc));
	}

	@Override
	public MemoryTracer getLineageService()
	{
		// Each call creates a new tracer, but every tracer shares this view and its object cache.
		return new MMMemoryTracer(this.services, this, this.getObjectCache(), this);
	}

	private void touch()
	{
		this.timestamp = System.currentTimeMillis();
	}

	private boolean isExpired()
	{
		return System.currentTimeMillis() > this.timestamp + EXPIRE;
	}

	protected static RepositoryViewXmlImpl get(Services services, SessionHandle session, ObjectIdentifier id) throws AuthenticationException, AuthorizationException, ServiceException
	{
		RepositoryViewXmlImpl impl;

		synchronized (models)
		{
			impl = models.get(id.getModelId());
			if (impl == null)
			{
				// The model id is resolved to a version only when the view is first built. Later
				// requests for the same model id reuse that restored version until the view
				// expires.
				ObjectIdentifier versionId = services.getRepository().getVersionId(session, id);
				MIRModel model = ((RepositoryInternal) services.getRepository()).restoreModel(session, versionId);

				ModelObjectCache mc = new ModelObjectCache(id.getModelId());
				mc.add(model);

				impl = new RepositoryViewXmlImpl(services, model, mc);
				models.put(id.getModelId(), impl);
			}
		}

		// The timestamp is refreshed outside the lock on every lookup, whether the view was cached
		// or just built.
		impl.touch();
		return impl;
	}
}
