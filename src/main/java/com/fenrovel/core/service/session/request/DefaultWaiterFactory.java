package com.fenrovel.core.service.session.request;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.retry.ConnectionTask;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.protocol.SessionParameters;

public class DefaultWaiterFactory implements WaiterFactory {
	private static ILogger logger = LoggerFactory
			.getLogger(DefaultWaiterFactory.class);
	private ResultTable resultTable = ResultTable.getInstance();
	private ConnectionTask httpSession;

	public DefaultWaiterFactory(ConnectionTask httpSession) {
		this.httpSession = httpSession;
	}

	@Override
	public final ResultWaiter createWaiter(SessionParameters parameters) {
		// The request is sent before the waiter exists; the waiter id is the protocol id, which
		// replies are matched on. The table stays locked until the waiter is registered, so a
		// reply that comes back at once waits for it.
		ResultWaiter waiter = null;
		resultTable.lock.lock();
		try {
			Protocol handler = (Protocol) this.httpSession.execute(parameters);
			if (handler != null) {
				waiter = new ResultWaiter(handler.getID());
				resultTable.register(waiter);
				waiter.setCallback(parameters.getCallback());
			} else {
				logger.error("parameters can't create IProtocolHandler handler,return null");
			}
		} finally {
			resultTable.lock.unlock();
		}
		// Null when no protocol could be created for the parameters.
		return waiter;
	}
}
