/*
 * Thread that sends recorded audio to a recognition server through one native client shared by all
 * instances. run initialises the client for the network type. It then feeds buffers from
 * RecordQueue to recognize until finish is set or recognize returns 0, then stops and releases the
 * client. It reports to the Handler with 1010 when init fails, 1005 with the result string, or 1
 * when there is none. setCancel suppresses the final report, and MusicHunterProvider reaches the
 * same client through getNmc to cancel it.
 */
package com.fenrovel.component.music;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.brirebex.musicclient.nativemethod.NativeMusichunterClient;

import java.net.InetAddress;

class EncodeAndSend extends Thread {
	private static ILogger log = LoggerFactory.getLogger(EncodeAndSend.class);

	/**
	 * Static, so every instance and getNmc share this one client.
	 */
	private static NativeMusichunterClient nmc = new NativeMusichunterClient();
	private static int serverState = 0;

	private static String domain = "bus.doreso.com";

	private static final String[] SERVERS = { domain, "80", "10", "0"};
	private static final String[] SERVERS_2G = { domain, "80", "10", "0"};
	private static final String[] SERVERS_3G = { domain, "80", "10", "0"};
	private final RecordQueue recordQueue;
	private final Handler handler;
	private volatile boolean finish;
	private volatile boolean cancel;
	private volatile boolean connectionError;
	private int type;

	EncodeAndSend(RecordQueue recordQueue, Handler handler, int type) {
		this.recordQueue = recordQueue;
		this.handler = handler;
		this.type = type;
		// nmcInit resolves this static domain rather than SERVERS[0], so the change made here
		// applies to every later connection.
		if (Product.sprint.isEnable()) {
			domain = "sprint.doreso.com";
		}
		this.setName("EncodeAndSend");
	}
	static NativeMusichunterClient getNmc() {
		return nmc;
	}
	
	public void setFinish(boolean isFinish){
		this.finish = isFinish;
	}
	
	public void setCancel(boolean isCancel){
		this.cancel = isCancel;
	}

	boolean isConnectionError() {
		return connectionError;
	}
	private String getIPFromDomain(String domain) {
		InetAddress address = null;
		try {
			address = java.net.InetAddress.getByName(domain);
		} catch (Exception e1) {
			log.error("",e1);
		}
		// A failed lookup is logged, and a fixed fallback host string is returned instead.
		String ip = "";
		if(address != null) {
			log.debug("[get address] ["+address+"]");
			ip = address.getHostAddress();
		}else {
			log.debug("[get address] (113.11.198.167)");
			ip = "service.doreso.com/113.11.198.167";
		}
		return ip;
	}
	private int nmcInit() {
		String ip = getIPFromDomain(domain);
		// Entries 1 and 2 of the chosen table are parsed as a short port and a byte argument. For
		// any type other than 3000, 3001 or 3002, no init call is made and the previous
		// serverState is returned, which is 0 if init never ran.
		switch (type) {
		// 3G
		case 3002:
			serverState = nmc.init(ip, Short.parseShort(SERVERS_3G[1]),
					Byte.parseByte(SERVERS_3G[2]), "");
			break;
		// 2G
		case 3001:
			serverState = nmc.init(ip, Short.parseShort(SERVERS_2G[1]),
					Byte.parseByte(SERVERS_2G[2]), "");
			break;
		// WLAN
		case 3000:
			serverState = nmc.init(ip, Short.parseShort(SERVERS[1]),
					Byte.parseByte(SERVERS[2]), "");
			break;
		}

		return serverState;
	}

	@Override
	public void run() {
		if (nmcInit() != 0) {
			// A non-zero init status ends the thread here, before the client is started.
			connectionError = true;
			Message msg = new Message();
			// disconnected from server
			msg.what = 1010;
			handler.sendMessage(msg);
			return;
		}
		nmc.start();

		while (!finish) {
			byte[] queueHeadBuffer = recordQueue.getHeadRecord();
			if (queueHeadBuffer != null) {
				int error = nmc.recognize(queueHeadBuffer,
						queueHeadBuffer.length);
				// A return value of 0 from recognize ends the feed early, and the result is
				// fetched below.
				if (error == 0) {
					break;
				}
			}

			if (finish && recordQueue.getRecordSize() == 0) {
				log.debug("finished");
				break; 
			}
		}

		int resRet = nmc.stop();
		log.debug("stop:" + resRet);

		String result = "";
		// The result is read only after a successful stop, while release runs whether or not stop
		// succeeded.
		if (resRet == 0) {
			result = nmc.getResult();
		}

		nmc.release();
		log.info("result ==" + result);
		// The native text "asrService is NULL" is treated the same as an empty result.
		if (TextUtils.isEmpty(result) || "asrService is NULL".equals(result)) {
			result = "";
		}
		// A cancelled run has already released the client but posts no message.
		if (cancel){
			return;
		}
		
		if (result.length() > 0) {
			Message msg = new Message();
			// identification finished
			msg.what = 1005;
			msg.obj = result;
			handler.sendMessage(msg);
		}else{
			Message msg = new Message();
			// no result
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

}
