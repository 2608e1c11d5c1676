/*
 * Sends protocol requests over one HTTP connection and feeds received packets back through the
 * shared packet queue, which the connection fills and the dispatcher started in the constructor
 * drains. execute builds the handler for the parameters, attaches any callback, sends it and
 * returns it so its id can key the reply. setDelay and reset start and stop the connection under
 * the object's lock.
 */
package com.fenrovel.core.service.session.request;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.Connection;
import com.fenrovel.connection.ConnectionProvider;
import com.fenrovel.connection.DefaultConnectionProvider;
import com.fenrovel.connection.http.retry.ConnectionTask;
import com.fenrovel.xml.protocol.DefaultProtocolFactory;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.protocol.SessionParameters;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;
import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * HTTP 연결로 프로토콜 요청을 보내고,
 * 받은 패킷은 패킷 큐를 통해 처리한다.
 */
public class ProtocolSession extends ConnectionTask {
	private static ILogger logger = LoggerFactory
			.getLogger(ProtocolSession.class);
	private BlockingQueue<VTDNavParser> packetQueue = PacketQueue.getInstance();
	private ConnectionProvider connection = DefaultConnectionProvider.getInstance();
	/**
	 * The connection is given the shared queue, so incoming packets land where the dispatcher
	 * reads them.
	 */
	private Connection httpConnection = connection.connect(
			ConnectionProvider.ConnectionType.http, packetQueue);

	private PacketDispatcher packetDispatcher = new PacketDispatcher(this);

	private boolean initialized = false;

	public ProtocolSession() {
		packetDispatcher.startReceiver();
	}

	@Override
	public final Object execute(final SessionParameters parameters) {
		final boolean isSimple = parameters instanceof SimpleProtocolParameters;
		Protocol protocol = DefaultProtocolFactory.getInstance()
				.createProtocol(parameters.getSubDomain(),
						parameters.getXmlns(), parameters.getMethod(), isSimple);
		// A null handler means the factory had no protocol for this sub-domain, namespace and
		// method; nothing is sent and null is returned, which the waiter factory treats as
		// failure.
		if (protocol != null) {
			protocol.setParameters(parameters);
            if(parameters.getCallback() != null) {
                protocol.registerCallback(parameters.getCallback());
            }
			httpConnection.send(protocol);
		} else {
			logger.error("Reflection can't find Specified IProtocolHandler,can't send");
		}
		return protocol;
	}

	@Override
	public final String getName() {
		return httpConnection.getUrl();
	}

	@Override
	public final synchronized void setDelay(final long initWaitTime) {
		logger.info("testing init http session");
		if (!initialized) {
			logger.info("start to init http session");
			final ProtocolSession session = this;
			// Starting runs on its own thread so the wait can be bounded by initWaitTime
			// milliseconds.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<Boolean> f = executor.submit(
					new Callable<Boolean>() {
						@Override
						public final Boolean call() throws Exception {
							Boolean success = true;
							try {
								session.httpConnection.start();
							} catch (Exception e) {
								success = false;
								logger.warn("login failed");
							}
							return success;
						}
					});
			try {
				// A false result, a timeout or any exception returns early with initialized still
				// false, so a later call tries again.
				if (!f.get(initWaitTime, TimeUnit.MILLISECONDS)) {
					return;
				}
			} catch (Exception e) {
				logger.info("", e);
				return;
			} finally {
				// shutdownNow interrupts the start thread if it is still running after a timeout.
				executor.shutdownNow();
			}
			initialized = true;
			
		} else {
			logger.warn("has initialized,can't initialize again");
		}

	}

	@Override
	public final synchronized void reset() {
		try {
			httpConnection.stop();
			// initialized is cleared whether stop succeeds or throws, so setDelay can start the
			// connection again.
			initialized = false;
		} catch (Exception e) {
			initialized = false;
		}
	}

}
