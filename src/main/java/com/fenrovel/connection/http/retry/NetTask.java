/*
 * Runnable that sends one batch of protocol requests through a shared HttpSender, after an
 * optional delay, and routes the reply by what it is. ErrorResponse replies go to the ErrorTable
 * for the dispatcher, and NORMAL replies go to ResponseSubmitter. CLOSE, HEART and any other type
 * are only logged. In every case it unregisters itself from the TaskRegisterTable when it ends,
 * which frees a slot for the dispatcher.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.errors.ErrorResponse;
import com.fenrovel.connection.http.kind.HttpSender;
import com.fenrovel.connection.http.kind.ResultType;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

class NetTask implements Runnable {
	private static HttpSender sender = new HttpSender();

	private static ILogger logger = LoggerFactory.getLogger(NetTask.class);

	private ErrorTable errorTable = ErrorTable.getInstance();
	private TaskRegisterTable registerTable = TaskRegisterTable.getInstance();

	private List<Protocol> requests = null;

	/**
	 * Milliseconds to sleep before sending; zero or a negative value means no wait.
	 */
	private long delay = 0L;

	public final void setDelay(long delay) {
		this.delay = delay;
	}

	NetTask(List<Protocol> requests) {
		this.requests = requests;
	}

	public void run() {
		try {
			if (this.delay > 0L) {
				Thread.sleep(this.delay);
			}
			// Returning early still runs the finally block, so the task is unregistered.
			if (this.requests == null) {
				logger.warn("List<IProtocolHandler> for post  is null");
				return;
			}

			AesCipher response = sender.send(this.requests);
			if (response == null) {
				logger.error("Post response is null!can't handle");
				return;
			}

			// Checked before the type tests because an ErrorResponse is itself an AesCipher and
			// would otherwise fall into the branches below.
			if ((response instanceof ErrorResponse)) {
				logger.info("{}   nettask error, add error to ErrorTable", this);

				this.errorTable.add((ErrorResponse) response);
			} else if (response.getRequestType() == ResultType.CLOSE) {
				logger.info("{}   nettask execute successfully,but type=close, ignore!", this);
			} else if (response.getRequestType() == ResultType.HEART) {
				logger.info("{}   nettask execute successfully,but type=HEART, ignore!", this);
			} else if (response.getRequestType() == ResultType.NORMAL) {
				logger.info("{}   nettask execute successfully,type is " + response.getRequestType(), this);

				ResponseSubmitter.submit(response);
			} else {
				logger.error("{}   nettask execute successfully,type is unknown,something error!!!!, ignore!", this);
			}
		} catch (Exception e) {
			logger.error("nettask exe exception!", e);

		} finally {
			// Without this unregister, waitForIdle and awaitEmpty in the dispatcher would wait for
			// a slot that is never freed.
			this.registerTable.unregister(this);
		}
	}
}
