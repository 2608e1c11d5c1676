/*
 * Tracks the NetTasks currently running, allowing two at most, under one lock with two conditions.
 * threadAvailable is signalled whenever a registered task is removed, and tableEmpty when the set
 * becomes empty. The dispatcher calls waitForIdle before register and calls awaitEmpty before
 * handling errors. Each NetTask calls unregister when it ends.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TaskRegisterTable {
	private static ILogger logger = LoggerFactory.getLogger(TaskRegisterTable.class);

	private static TaskRegisterTable instance = new TaskRegisterTable();

	static TaskRegisterTable getInstance() {
		return instance;
	}

	private TaskRegisterTable() {
	}

	private Set<NetTask> tasks = new HashSet();

	private Lock lock = new ReentrantLock();
	private Condition threadAvailable = this.lock.newCondition();
	private Condition tableEmpty = this.lock.newCondition();

	/**
	 * Does not check the limit itself; the limit holds only because callers wait in waitForIdle
	 * first.
	 */
	final void register(NetTask task) {
		try {
			this.lock.lock();
			logger.info("{} reg", task);
			this.tasks.add(task);
		} finally {
			this.lock.unlock();
		}
	}

	final void unregister(NetTask task) {
		try {
			this.lock.lock();
			logger.info("{} unreg", task);
			// Removing a task that was never registered logs an error and signals no waiter.
			if (this.tasks.remove(task)) {
				this.threadAvailable.signal();
			} else {
				logger.error("The table does not contain the task!!,Fatal Error!!");
			}

			if (this.tasks.isEmpty()) {
				logger.info("After {} unreg,TaskRegisterTable is empty!", task);

				// signal wakes one waiter, which is enough since only the dispatcher thread waits
				// here.
				this.tableEmpty.signal();
			}
		} finally {
			this.lock.unlock();
		}
	}

	final int waitForIdle() {
		try {
			this.lock.lock();

			// A while loop because a woken waiter must re-check that a slot is really free.
			while (idleCount() == 0) {
				logger.info("idleNum==0,ThreadPoolTaskExecutor is busy,wait");
				this.threadAvailable.await();
			}
			logger.info("idleNum!=0,ThreadPoolTaskExecutor has idle thread");
			return idleCount();
		} catch (InterruptedException e) {
			logger.warn("", e);
		} finally {
			this.lock.unlock();
		}
		// Reached only when await is interrupted; the dispatcher treats -1 as fatal and its thread
		// returns.
		return -1;
	}

	// at most two tasks may be registered at a time
	private int idleCount() {
		// Two registered tasks give 0, one gives 1, none gives 2.
		return 2 - this.tasks.size();
	}

	final void awaitEmpty() {
		try {
			this.lock.lock();
			while (!this.tasks.isEmpty()) {
				this.tableEmpty.await();
			}
			logger.info("Now TaskRegisterTable is empty!,error handle start!");
		} catch (InterruptedException e) {
			logger.error("", e);
		} finally {
			this.lock.unlock();
		}
	}
}
