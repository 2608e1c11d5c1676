/*
 * Reports on threads that register themselves, and outside release builds dumps their stacks and
 * elapsed times to the debug log once a minute. A thread calls enter() when a watched section
 * begins and quit() when it ends. The static map holds each thread's entry time and is shared by
 * the callers and the monitor thread. start() launches the single monitor thread and stop() clears
 * its flag.
 */
package com.fenrovel.common.utils;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadMonitor implements Runnable {
	private final static int THREAD_MONITOR_WAIT_SECOND = 60;
	private static ThreadMonitor instance = new ThreadMonitor();
	private static ILogger log = LoggerFactory.getLogger(ThreadMonitor.class);
	private static ConcurrentHashMap<Thread, Long> threads = new ConcurrentHashMap<Thread, Long>();
	private AtomicBoolean running = new AtomicBoolean(false);

	private ThreadMonitor() {
	}

	public final static void start() {
		// The compareAndSet lets only one of several concurrent start calls launch a thread; in a
		// release build the check short-circuits and the flag stays false.
		if(PhoneSystemStatus.getSystemReleaseType() != PhoneSystemStatus.ReleaseType.release 
				&& instance.running.compareAndSet(false, true))
			new Thread(instance ,"test_ThreadMonitor").start();
	}
	
	public final static void stop() {
		instance.running.set(false);
	}

	public final static void enter() {
		try {
			// Calling enter again overwrites the earlier time, so cost is measured from the latest
			// call.
			threads.put(Thread.currentThread(), System.currentTimeMillis());
		} catch (Exception e) {
			log.error("",e);
		}
	}

	public final static void quit() {
		try {
			threads.remove(Thread.currentThread());
		} catch (Exception e) {
			log.error("",e);
		}
	}

	public void run() {
		// The flag is checked only between cycles, so after stop() one more report can still be
		// written when the current sleep ends.
		while ((running.get()) && (!Thread.interrupted())) {
			try {
				Thread.sleep(THREAD_MONITOR_WAIT_SECOND * 1000);
				StringBuffer strbuff = new StringBuffer();
				strbuff.append("\n====================================\n");
				Iterator<Thread> it = threads.keySet().iterator();
				while (it.hasNext()) {
					Thread thread = it.next();
					StackTraceElement[] trace = thread.getStackTrace();
					// quit() may have removed the entry since iteration began, so a null time
					// skips that thread.
					Long ii = threads.get(thread);
					if ((trace != null) && (ii != null)) {
						strbuff.append("[TH:] [").append(thread);
						strbuff.append("] [cost: ");
						// For example, a thread that entered 65000 ms before this line is reported
						// as cost: 65000ms.
						long timePast = System.currentTimeMillis() - ii.longValue();
						strbuff.append(timePast).append("ms]").append("\n");
						for (StackTraceElement ele : trace) {
							strbuff.append(ele);
							strbuff.append("\n");
						}
						strbuff.append("------------------------------------------\n");
					}
				}
				strbuff.append("\n****************************************\n");
				if (threads.size() > 0)
					log.debug("[WARNING THREAD] [{}]\n\n{}" ,
							Integer.valueOf(threads.size()), strbuff.toString());
				else
					log.debug("[NO WARNING THREAD EXIST]");
			} catch (Exception e) {
				log.error("",e);
			}
		}
	}
}
