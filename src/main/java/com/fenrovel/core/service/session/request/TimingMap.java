/*
 * Records the send time and callback of each registered request id, and runs one scanner thread
 * that, every 5 seconds, calls handleError on each callback registered more than 30000 ms earlier
 * and drops it. register starts the scanner when none is running, and the scanner stops itself
 * once the map is empty. One lock guards both maps; the scanner holds it while scanning and
 * releases it only during its sleep.
 */
package com.fenrovel.core.service.session.request;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 요청 id별로 전송 시각과 콜백을 기록하고,
 * 스캔 스레드가 이를 검사하여 콜백의 handleError를 호출한다.
 */
public class TimingMap {
	private static ILogger logger = LoggerFactory.getLogger(TimingMap.class);
	private static TimingMap instance = new TimingMap();
	private Map<String, Long> sendTimes = new HashMap<String, Long>();
	private Map<String, IProtocolCallBack> callbacks = new HashMap<String, IProtocolCallBack>();

	private Lock lock = new ReentrantLock();
	/**
	 * The scanner shares this lock, so register and a scan never touch the maps at the same time.
	 */
	private TimeoutScanner scanner = new TimeoutScanner(lock);

	private TimingMap() {
	}

	public static TimingMap getInstance() {
		return instance;
	}

	final class TimeoutScanner implements Runnable {
		private TimingMap owner = TimingMap.this;
		private Thread scanThread;
		private boolean scanning = false;
		private Lock lock;
		private TimeoutScanner(Lock lock) {
			this.lock = lock;
		}
		public final boolean isScanning() {
			try {
				lock.lock();
				return scanning;
			} finally {
				lock.unlock();
			}
		}
		public final void startScan() {
			try {
				lock.lock();
				this.scanThread = new Thread(this, "TimingMap");
				scanThread.start();
				logger.info("Scanning thread start!");
			} finally {
				lock.unlock();
			}
		}
		@Override
		public final void run() {
			try {
				lock.lock();
				scanning = true;
				while (!Thread.interrupted()) {
					Iterator<String> iterator = owner.sendTimes.keySet()
							.iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						long time = owner.sendTimes.get(key);
						// For example, an id registered at t=0 is first caught by a scan at or
						// after t=30001 ms, so with the 5 s sleep its error fires after 30 to
						// about 35 seconds.
						if (time + 30000L < System.currentTimeMillis()) {
							IProtocolCallBack callback = owner.callbacks
									.get(key);
							owner.callbacks.remove(key);
							callback.handleError();
							iterator.remove();
						}
					}
					if (owner.sendTimes.isEmpty()) {
						// Interrupting its own thread makes the loop's Thread.interrupted() test
						// true, ending the scan so that the next register starts a new one.
						scanThread.interrupt();
						logger.info("Scanning thread self empty");
					} else {
						lock.unlock();
						try {
							Thread.sleep(5000L);
						} finally {
							lock.lock();
						}
					}
				}
			} catch (InterruptedException e) {
				logger.info("Scanning thread shutdown ");
			} finally {
				scanning = false;
				lock.unlock();
			}
		}
	}
	public final void register(String id, IProtocolCallBack callback) {
		try {
			lock.lock();
			sendTimes.put(id, System.currentTimeMillis());
			callbacks.put(id, callback);
			if (!scanner.isScanning()) {
				scanner.startScan();
			}
		} finally {
			lock.unlock();
		}
	}
}
