/*
 * Declares the HTTP operations callers use: GET as text or bytes, downloading to a file, raw and
 * multipart POST, building query strings, checking status and running a custom task. Short
 * overloads sit beside full forms that take headers and timeouts; in the shown implementation the
 * short forms pass null headers and zero timeouts to the full ones.
 */
package com.fenrovel.connection.http.service;

import com.fenrovel.common.utils.Cross;
import com.fenrovel.connection.http.task.FenrovelHttpTask;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public interface FenrovelHttpService extends Cross {

	String getUrl(String url) throws IOException;

	String getUrl(String url, List<FenrovelNameValue> headers)
			throws IOException;

	byte[] downloadBytes(String url) throws IOException;

	byte[] downloadBytes(String url, List<FenrovelNameValue> headers)
			throws IOException;

	/**
	 * Reports failure through its false return rather than by throwing, unlike the other request
	 * methods.
	 */
	boolean downloadFile(String url, String path);

	HttpResponse httpPost(String url, byte[] content) throws IOException;

	HttpResponse httpPost(String url, byte[] content,
			List<FenrovelNameValue> headers) throws IOException;

	/**
	 * 上传文件到指定服务器
	 * 
	 * @param filename
	 *            服务器上文件名称
	 */
	public HttpResponse uploadFile(String url, byte[] data, String filename)
			throws IOException;

	HttpResponse httpPost(String url, byte[] content,
			List<FenrovelNameValue> headers, int connection_timeout,
			int so_timeout) throws IOException;

	HttpResponse httpPost(String url, HttpEntity entity,
			List<FenrovelNameValue> headers, int connection_timeout,
			int so_timeout) throws IOException;

	String makeUrl(String url, List<FenrovelNameValue> params);

	String makeUrl(String url, String encode, List<FenrovelNameValue> params);

	HttpEntity parserResponse(HttpResponse res) throws IOException;

	String getUrl(String url, List<FenrovelNameValue> headers,
			int connection_timeout, int so_timeout) throws IOException;

	byte[] downloadBytes(String url, List<FenrovelNameValue> headers,
			int connection_timeout, int so_timeout) throws IOException;

	<T extends Object> T handlerTask(FenrovelHttpTask<T> task) throws IOException;
}
