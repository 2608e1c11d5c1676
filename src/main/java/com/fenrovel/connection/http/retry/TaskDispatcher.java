/*
 * Singleton that runs on a daemon thread named packet_send, takes packet batches from the
 * PacketQueue and sends each through a NetTask run on that same thread. A non-empty batch first
 * makes sure the client is logged in, merges in cached packets and sends a Positive signal. An
 * empty batch is a heartbeat and is sent only when logged in and sending is enabled; it sends a
 * Negative signal. After 180 s of Negative signals with no Positive, heartbeats stop until real
 * data arrives. Before each send it waits for a register slot, handles pending errors once all
 * tasks have stopped, and caches the batch if that handling fails.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.GlobalData;
import com.fenrovel.connection.PacketQueue;
import com.fenrovel.connection.ResponseQueue;
import com.fenrovel.connection.backoff.BackoffStrategy;
import com.fenrovel.connection.backoff.ExponentialBackoffStrategy;
import com.fenrovel.connection.backoff.FixedIntervalStrategy;
import com.fenrovel.connection.http.errors.ErrorListener;
import com.fenrovel.connection.http.errors.ErrorRequeuer;
import com.fenrovel.connection.http.errors.ErrorResponse;
import com.fenrovel.xml.protocol.Protocol;

import java.util.List;

public class TaskDispatcher implements Runnable {
	/**
	 * Positive marks real data, Negative a heartbeat, and Fatal a failed error handling;
	 * applySignal turns these into ableToSend and negativeSince.
	 */
	enum Signal {
		Positive, Negative, Fatal;
	}

	private static ILogger logger = LoggerFactory.getLogger(TaskDispatcher.class);
	private static TaskDispatcher instance = new TaskDispatcher();

	private Thread sendThread;
	private TaskRegisterTable registerTable = TaskRegisterTable.getInstance();
	private PacketQueue connection = ResponseQueue.getPacketQueue();

	/**
	 * Used to requeue cached packets when the client is found logged out.
	 */
	private ErrorListener<Protocol> requests = new ErrorRequeuer();

	private ErrorTable errorTable = ErrorTable.getInstance();

	private BackoffStrategy heartbeatSlot = FixedIntervalStrategy.getInstance();

	private BackoffStrategy responseSlot = ExponentialBackoffStrategy.getInstance();
	/**
	 * Only gates heartbeat (empty) batches. shutdownSending clears it, and the next non-empty
	 * batch sets it again.
	 */
	private boolean ableToSend = true;

	/**
	 * Time in ms of the first Negative signal since the last reset; 0 means no idle period is
	 * being timed.
	 */
	private long negativeSince = 0L;

	/**
	 * Keeps batches that could not be sent, capped at 50 packets, until a later batch picks them
	 * up.
	 */
	private TempCache<Protocol> tempCache = new TempCache();

	public static TaskDispatcher getInstance() {
		return instance;
	}

	private TaskDispatcher() {
	}

	public final void start() {
		// Starts a new thread only if none exists or the last one has died, so calling start while
		// the thread is running does nothing.
		if ((this.sendThread == null) || (!this.sendThread.isAlive())) {
			this.sendThread = new Thread(this, "packet_send");
			this.sendThread.setDaemon(true);
			this.sendThread.start();
		}
	}

	public void run() {
		// The outer loop re-enters the send loop after any exception other than an interrupt, so
		// one failure does not end the thread. An interrupt returns.
		for (;;) {
			Signal controlSignal;
			try {
				try {
					while (true) {
						List<Protocol> list = this.connection.take();

						controlSignal = null;

						if (!list.isEmpty()) {
							if (!GlobalData.isEnabled()) {
								logger.info("hasn't logined ,auto login! ");

								// When logged out, cached packets are handed to the requeuer
								// before the login attempt, so if login then fails only the
								// current batch is cached.
								if (!this.tempCache.isEmpty()) {
									this.requests.onErrors(this.tempCache.drain());
								}

								if (!tryLogin()) {
									logger.warn("Auto login fail!!backup request to temp cache,request queue continue to pop ");

									this.tempCache.push(list);
									continue;
								} else {
									logger.info("login successfully!");
								}
							}

							if (!this.tempCache.isEmpty()) {
								// Runs only after a successful login, so cached packets travel
								// with this batch.
								list.addAll(this.tempCache.drain());
							}

							controlSignal = Signal.Positive;
							applySignal(controlSignal);

							this.responseSlot.reset(2000L);

							this.ableToSend = true;
						} else if (!GlobalData.isEnabled()) {
							logger.warn("before login ,can't send heart packet ");
							continue;
						} else {
							if (!this.ableToSend) {
								logger.warn("TaskDistributionCenter shut down (ableToSend==false),can't send heart packet ");
								continue;
							}
							controlSignal = Signal.Negative;
							applySignal(controlSignal);
						}
						NetTask networkTask = new NetTask(list);
						// waitForIdle returns 2 when no task is registered, 1 when one is
						// registered, or -1 if interrupted. It never returns 0, because it waits
						// while no slot is free.
						int idleNum = this.registerTable.waitForIdle();
						if (idleNum == 2) {
							logger.info("current regtable is empty,welcome reg and execute!");
						} else {
							if ((idleNum == 0) || (idleNum == -1)) {
								logger.error("idleNum={} ,regtable idleNum error!TaskDistributionCenter thread die", Integer.valueOf(idleNum));

								return;
							}
							// With one task still registered, a heartbeat batch is dropped. A data
							// batch is delayed by the fixed-interval strategy instead.
							if (list.isEmpty()) {
								continue;
							}

							logger.info("The other task is Ready! wait cooperation time");

							// The NetTask sleeps this delay itself, and because run is called
							// directly here, the dispatcher thread waits too.
							networkTask.setDelay(this.heartbeatSlot.next());
						}
						if (this.errorTable.hasErrors()) {
							logger.warn("Has error record,need to handle error");

							// Waits until every registered task has unregistered, so any errors
							// they add are in the table before it is drained.
							this.registerTable.awaitEmpty();

							logger.info("all of the netTasks have stop,get ready to handler error!");
							if (!handleErrors()) {
								logger.warn("handle error failed!");

								controlSignal = Signal.Fatal;
								applySignal(controlSignal);

								logger.info("backup request to temp cache");
								// The Fatal signal has already disabled heartbeats, and this batch
								// waits in the cache for the next successful non-empty batch.
								this.tempCache.push(list);
								continue;
							}
							logger.warn("handle error successfully!");
						}
						// Registered and then run synchronously on this thread; NetTask
						// unregisters itself in its finally block.
						this.registerTable.register(networkTask);

						networkTask.run();
					}
				} catch (InterruptedException interrupted) {
				}
				return;
			} catch (Exception e) {
				logger.error("TaskDistributionCenter thread die", e);
			}
		}
	}

	/**
	 * Up to three LoginProbe attempts with 2.5 s pauses, returning on the first success. The pause
	 * also follows the third failure, and an interrupted sleep returns the last result, which is
	 * false.
	 */
	private static boolean tryLogin() {
		boolean flag = false;
		try {
			LoginProbe errorExecuter = new LoginProbe();
			for (int i = 0; i < 3; i++) {
				logger.info("Now try to login ......");

				flag = errorExecuter.tryLogin();
				logger.info("No.{} login test,result {}", Integer.valueOf(i + 1), Boolean.valueOf(flag));
				if (flag) {
					return flag;
				}
				Thread.sleep(2500L);
			}
		} catch (Exception e) {
			logger.warn("Exception :errortask failed ", e);
		}
		return flag;
	}

	/**
	 * Drains every recorded error into one ErrorTask and runs it on this thread; any exception
	 * counts as failure.
	 */
	private boolean handleErrors() {
		boolean result = false;
		try {
			List<ErrorResponse> errors = this.errorTable.takeAll();

			ErrorTask task = new ErrorTask(errors);
			result = task.execute().booleanValue();
		} catch (Exception e) {
			logger.warn("Exception :errortask failed ", e);
		}

		return result;
	}

	/**
	 * Idempotent: a second call only logs, and ableToSend stays false.
	 */
	private void shutdownSending() {
		if (this.ableToSend) {
			this.ableToSend = false;
			logger.warn("TaskDistributionCenter shutdown .heart packet can't send ");
		} else {
			logger.warn("TaskDistributionCenter has shutdown,can't stop again");
		}
	}

	/**
	 * Example with Negative signals at t=0, 179 s and 180 s: the first records t=0, the second is
	 * under 180 s and does nothing, and the third shuts heartbeats off and resets the timestamp,
	 * so the next Negative starts a new window.
	 */
	private void applySignal(Signal controlSignal) {
		if (controlSignal == Signal.Negative) {
			logger.info("controlSignal :  [SIGNAL]  [Negative]");
			if (this.negativeSince == 0L) {
				this.negativeSince = System.currentTimeMillis();
			} else {
				long timedif = System.currentTimeMillis() - this.negativeSince;
				if (timedif >= 180000L) {
					shutdownSending();
					this.negativeSince = 0L;
				}
			}
		} else if (controlSignal == Signal.Positive) {
			logger.info("controlSignal :  [SIGNAL]  [Positive]");

			this.negativeSince = 0L;
		} else if (controlSignal == Signal.Fatal) {
			logger.info("controlSignal :  [SIGNAL]  [Fatal]");
			shutdownSending();

			this.negativeSince = 0L;
		}
	}
}
