/*
 * Declares what a transport offers: queueing a protocol to send, starting, reporting its host URL
 * and stopping.
 */
package com.fenrovel.connection;

import com.fenrovel.xml.protocol.Protocol;

public interface Connection {

	/**
	 * 向连接写数据
	 */
	public void send(Protocol protocol);

	/**
	 * 启动连接
	 */
	public void start() throws Exception;

	/**
	 * 获取连接
	 */
	public String getUrl();

	/**
	 * 断开连接
	 */
	public void stop() throws Exception;
}
