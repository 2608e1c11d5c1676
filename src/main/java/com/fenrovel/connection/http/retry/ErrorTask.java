/*
 * Handles one batch of error responses by merging them into a single response, resolving an error
 * level from its request type, and acting on that level. IGNORE succeeds without doing anything.
 * FATAL marks the client logged out, and only for BAD_SESSION logs in again and resends. RESTREAM
 * requeues the packets and logs in. RESEND may first resync time from the Date header and then
 * resends. Every path that fails clears the global enabled flag, and that flag makes the
 * dispatcher log in before its next non-empty batch.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.GlobalData;
import com.fenrovel.connection.PacketQueue;
import com.fenrovel.connection.ResponseQueue;
import com.fenrovel.connection.UrlBuilder;
import com.fenrovel.connection.http.errors.DefaultErrorPolicy;
import com.fenrovel.connection.http.errors.ErrorListener;
import com.fenrovel.connection.http.errors.ErrorLevel;
import com.fenrovel.connection.http.errors.ErrorPolicy;
import com.fenrovel.connection.http.errors.ErrorRequeuer;
import com.fenrovel.connection.http.errors.ErrorResponse;
import com.fenrovel.connection.http.errors.ResponseMerger;
import com.fenrovel.connection.http.kind.LoginManager;
import com.fenrovel.connection.http.kind.ResultType;
import com.fenrovel.connection.http.kind.SequenceCounter;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;
import java.util.concurrent.Callable;

class ErrorTask implements Callable {
	private static ILogger logger = LoggerFactory.getLogger(ErrorTask.class);
	private static ResponseMerger errorClassifier = new ResponseMerger();
	private static ErrorPolicy errorLevelResolver = new DefaultErrorPolicy();
	private static ErrorListener<Protocol> reloginer = new ErrorRequeuer();
	private LoginManager session = LoginManager.getInstance();
	private PacketQueue requestQueue = ResponseQueue.getPacketQueue();
	private UrlBuilder timeSync = UrlBuilder.getInstance();
	private SequenceCounter registerTable = SequenceCounter.getInstance();
	/**
	 * The batch handed in by the dispatcher; its size is also used to adjust the SequenceCounter
	 * around a resend.
	 */
	private List<ErrorResponse> tasks;

	public Object call() throws Exception {
		return execute();
	}

	ErrorTask(List<ErrorResponse> tasks) {
		this.tasks = tasks;
	}

	public final Boolean execute() throws Exception {
		boolean result = false;
		try {
			// The request type of the merged response decides the level, and its packets are the
			// ones resent or requeued.
			ErrorResponse response = errorClassifier.merge(this.tasks);

			ErrorLevel level = errorLevelResolver.resolveLevel(response.getRequestType());
			switch (level) {
			case IGNORE:
				logger.warn("Error level : IGNORE,Do nothing");
				result = true;
				break;
			case FATAL:
				// Any request type other than BAD_SESSION stops here, so result stays false.
				markLoggedOut();
				if (response.getRequestType() == ResultType.BAD_SESSION) {
					this.session.login();

					// Adds the batch size before resend subtracts it again; with 3 errors it adds
					// 3, then resend removes 3, so the counter is back where it started when the
					// retry loop begins.
					this.registerTable.add(this.tasks.size());
					result = resend(response.getPackets());
				}
				break;
			case RESTREAM:
				logger.warn("Error level : RESTREAM,relogin");
				try {
					// The failed packets are requeued before login and are not resent here, so
					// success only means the login returned.
					reloginer.onErrors(response.getPackets());
					
					this.session.login();

					logger.warn("relogin successfully!");
					result = true;
				} catch (Exception e) {
					markLoggedOut();
					logger.warn("relogin fail!", e);
					result = false;
				}
				break;
			case RESEND:
				logger.warn("Error level : RESEND,Resend request");
				// DATE_404 means the clock needs syncing: the server's Date header is stored and
				// the URL rebuilt before resending.
				if (response.getRequestType() == ResultType.DATE_404) {
					String dateHeader = response.getDateHeader();
					if (dateHeader != null) {
						this.timeSync.setDate(dateHeader);

						this.timeSync.buildUrl();
					} else {
						logger.error("http head of the response hasn't  date info");
					}

				}

				boolean sendFlag = resend(response.getPackets());

				if (sendFlag) {
					logger.warn("Resend successfully!");
					result = true;
				} else {
					logger.warn("Resend fail!");
					markLoggedOut();
					result = false;
				}
			}

		} catch (Exception e) {
			logger.warn("ErrorTask exe Exception,return false", e);
			markLoggedOut();
			result = false;
		}

		return Boolean.valueOf(result);
	}

	/**
	 * Clears the global enabled flag, which TaskDispatcher reads as not logged in. The same
	 * warning is logged whichever level calls it.
	 */
	private static void markLoggedOut() {
		logger.warn("Error level : FATAL,change login status to unlogined");
		GlobalData.setEnabled(false);
	}

	/**
	 * Makes up to three send attempts and returns true after submitting the first response that is
	 * neither null nor an ErrorResponse. It returns false after three failures or on any
	 * exception, including an interrupted sleep.
	 */
	private boolean resend(List<Protocol> list) {
		try {
			this.registerTable.subtract(this.tasks.size());

			for (int i = 0; i < 3; i++) {
				logger.info("No.{} RESEND...", Integer.valueOf(i + 1));
				List<Protocol> temp;
				// Each attempt pulls one more batch from the request queue into the same list, so
				// the list grows. If batches are waiting on attempts 1 and 2, the third send
				// carries the original packets plus both batches.
				if (!this.requestQueue.isEmpty()) {
					temp = this.requestQueue.take();

					list.addAll(temp);
				}

				AesCipher response = this.session.send(list);

				if ((response == null) || ((response instanceof ErrorResponse))) {
					logger.info("No.{} RESEND fail!", Integer.valueOf(i + 1));
					// Casting null is allowed, so a null response reaches the null check below and
					// skips the date handling.
					ErrorResponse errResp = (ErrorResponse) response;
					if (errResp != null && errResp.getRequestType() == ResultType.DATE_404) {
						String dateHeader = errResp.getDateHeader();
						if (dateHeader == null) {
							logger.info("http head of the response hasn't  date info");
						} else {
							this.timeSync.setDate(dateHeader);

							this.timeSync.buildUrl();
						}

					}

					// Each failed attempt takes one more off the counter, on top of the batch size
					// removed on entry.
					this.registerTable.subtract(1L);

					// The 5 s pause also follows the third failure, so a full failure waits 15 s
					// before returning false.
					Thread.sleep(5000L);
				} else {
					logger.info("No.{} RESEND successfully!", Integer.valueOf(i + 1));

					ResponseSubmitter.submit(response);

					return true;
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}

		return false;
	}
}
