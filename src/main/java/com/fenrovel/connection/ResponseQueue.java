/*
 * Static holder for the queue that receives parsed responses, which the connection provider sets,
 * plus a shortcut to the packet queue singleton.
 */
package com.fenrovel.connection;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.vtd.VTDNavParser;

import java.util.concurrent.BlockingQueue;

/**
 * 持有响应队列,并提供数据队列
 * 
 */
public class ResponseQueue {

	private static BlockingQueue<VTDNavParser> responseQueue = null;

	private static ILogger LOGGER = LoggerFactory
			.getLogger(ResponseQueue.class);

	public static PacketQueue getPacketQueue() {
		return PacketQueue.getInstance();
	}

	public static BlockingQueue<VTDNavParser> getResponseQueue() {
		// Logs an error but still returns null when no provider has set the queue yet.
		if (responseQueue == null) {
			LOGGER.error("responseQueue is null,must initialize ResponseQueue!!!!!");
		}
		return responseQueue;
	}

	public static void setResponseQueue(
			BlockingQueue<VTDNavParser> respQueue) {
		ResponseQueue.responseQueue = respQueue;
	}

}
