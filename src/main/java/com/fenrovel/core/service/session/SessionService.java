/*
 * Turns query parameters into sent requests on the process-wide protocol session and returns tasks
 * for waiting on their replies. The constructor fetches the shared session, builds a waiter
 * factory on it and registers a PacketListener so replies reach the shared ResultTable; initialize
 * and reInitialize start and stop that session's connection.
 */
package com.fenrovel.core.service.session;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.retry.ConnectionTask;
import com.fenrovel.core.service.IService;
import com.fenrovel.core.service.IServiceParameters;
import com.fenrovel.core.service.IServiceTask;
import com.fenrovel.core.service.ServiceTask;
import com.fenrovel.core.service.session.request.DefaultWaiterFactory;
import com.fenrovel.core.service.session.request.ResultTable;
import com.fenrovel.core.service.session.request.ResultWaiter;
import com.fenrovel.core.service.session.request.WaiterFactory;
import com.fenrovel.xml.protocol.SessionParameters;

/**
 * 
 * service session
 */
public class SessionService implements IService<Object> {
	/**
	 * Package-visible so that PacketListener logs through it.
	 */
	static ILogger logger = LoggerFactory.getLogger(SessionService.class);

	/***
	 * session link
	 */
	private ConnectionTask httpSession;

	/***
	 * waiter factory
	 */
	private WaiterFactory waiterFactory;

	/**
	 * result table
	 */
	final ResultTable resultTable = ResultTable.getInstance();

	/**
	 * packet listener
	 */
	private PacketListener packetListener = new PacketListener(this);

	/**
	 * create service session
	 */
	public SessionService() {
		httpSession = SingletonSessionSource.getInstance().getSession();
		waiterFactory = new DefaultWaiterFactory(httpSession);
		httpSession.addListener(packetListener);
	}

	/**
	 * service inquiry
	 */
	@Override
	public IServiceTask toQuery(IServiceParameters p) {
		// Only SessionParameters can be sent; any other parameters, or a request the session could
		// not build, yield null instead of a task.
		if (p instanceof SessionParameters) {
			ResultWaiter waiter = waiterFactory
					.createWaiter(((SessionParameters) p));
			if (waiter != null) {
				return new ServiceTask(waiter);
			} else {
				logger.error("waiter is null");
			}
		} else {
			logger.warn("parameters isn't lawful ,can't query");
		}
		return null;
	}

	/***
	 * initialize session
	 */
	@Override
	public void initialize(long delay) {
		// The delay is how many milliseconds the session allows its connection to start; a failed
		// or late start leaves it uninitialized, so a later call can retry.
		httpSession.setDelay(delay);
	}

	/**
	 * reset session
	 */
	@Override
	public void reInitialize() {
		httpSession.reset();
	}
}
