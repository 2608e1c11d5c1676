/*
 * Wraps HTTP GET and POST calls in task objects and hands them to a shared runner, which builds
 * each request, executes it and passes the response back to the task. The short overloads pass
 * null headers and zero timeouts down to the four- and five-argument forms. In those forms a zero
 * timeout means 15000 ms to connect and 30000 ms to read. The text and byte GETs check status
 * through parserResponse, downloadFile checks for 200 itself, and the POST and upload methods
 * return the raw response for the caller to inspect.
 */
package com.fenrovel.connection.http.service;

import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.task.FenrovelHttpTask;
import com.fenrovel.connection.http.task.HttpStatusException;
import com.fenrovel.connection.http.task.HttpTaskRunner;
import com.fenrovel.connection.http.task.UploadFileTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DefaultHttpService implements FenrovelHttpService {
	private final HttpTaskRunner taskRunner = new HttpTaskRunner();
	private static ILogger log = LoggerFactory
			.getLogger(DefaultHttpService.class);

	public String getUrl(String url) throws IOException {
		return this.getUrl(url, null);
	}

	public String getUrl(String url, List<FenrovelNameValue> headers)
			throws IOException {
		return this.getUrl(url, headers, 0, 0);
	}

	public byte[] downloadBytes(String url) throws IOException {
		return this.downloadBytes(url, null);
	}

	public byte[] downloadBytes(String url, List<FenrovelNameValue> headers)
			throws IOException {
		return this.downloadBytes(url, headers, 0, 0);
	}

	public HttpResponse httpPost(String url, byte[] content)
			throws IOException {
		return this.httpPost(url, content, null);
	}

	@Override
	public HttpResponse httpPost(String url, byte[] content,
			List<FenrovelNameValue> headers) throws IOException {
		return this.httpPost(url, content, headers, 0, 0);
	}

	public String makeUrl(String url, List<FenrovelNameValue> params) {
		return this.makeUrl(url, "UTF-8", params);
	}

	public String makeUrl(String url, String encode,
			List<FenrovelNameValue> params) {
		if (url != null) {
			String split = params == null ? "" : "?"
					+ URLEncodedUtils.format(params, encode);
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url + split;
			} else {
				url = url + split;
			}
		}
		return url;
	}

	/**
	 * Timeouts are written into the params object the runner takes from the client, not into the
	 * HttpGet. Any status other than 200 or 206 becomes an HttpStatusException in parserResponse.
	 */
	public String getUrl(final String url, final List<FenrovelNameValue> headers,
			final int connection_timeout, final int so_timeout)
			throws IOException {
		FenrovelHttpTask<String> task = new FenrovelHttpTask<String>() {
			@Override
			public final String setResponse(HttpResponse res) throws IOException {
				return EntityUtils.toString(parserResponse(res));
			}

			@Override
			public final HttpUriRequest getRequest(HttpParams params) {
				HttpGet get = new HttpGet(url);
				if (headers != null) {
					for (FenrovelNameValue header : headers) {
						get.addHeader(header.getName(), header.getValue());
					}
				}
				// Zero selects the defaults; any other value, including a negative one, is passed
				// through as given.
				int so_timeout2 = so_timeout == 0 ? 30000 : so_timeout;
				int connection_timeout2 = connection_timeout == 0 ? 15000
						: connection_timeout;
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,connection_timeout2);
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
						so_timeout2);
				return get;
			}
		};
		return taskRunner.execute(task);
	}

	/**
	 * Returns true only when the server answers 200 and the temporary file is renamed onto path.
	 * Any other status, a failed rename, or an exception thrown by the task gives false. No
	 * headers or timeouts are set here.
	 */
	public boolean downloadFile(final String url, final String path) {
		FenrovelHttpTask<Boolean> task = new FenrovelHttpTask<Boolean>() {

			@Override
			public final Boolean setResponse(HttpResponse res)
					throws IOException {
				boolean flag = false;
				// Only 200 passes here, whereas parserResponse also accepts 206, so parserResponse
				// cannot throw below.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = parserResponse(res);
					// The body lands in path + ".tmp" first. An existing file at path is deleted
					// only after the copy returns, just before the rename.
					final String tempPath = path + ".tmp";
					final File temp = new File(tempPath);
					temp.delete();
					FileUtils.copyFileTo(entity.getContent(), tempPath);
					File f = new File(path);
					f.delete();
					flag = temp.renameTo(f);
				}
				return flag;
			}

			@Override
			public final HttpUriRequest getRequest(HttpParams params) {
				return new HttpGet(url);
			}
		};
		boolean b = false;
		// Any exception from the request or the copy is caught here and leaves b false.
		try {
			b = taskRunner.execute(task).booleanValue();
		} catch (Exception e) {
		}
		return b;
	}

	public byte[] downloadBytes(final String url,
			final List<FenrovelNameValue> headers, final int connection_timeout,
			final int so_timeout) throws IOException {

		FenrovelHttpTask<byte[]> task = new FenrovelHttpTask<byte[]>() {

			@Override
			public final byte[] setResponse(HttpResponse res)
					throws IOException {
				return EntityUtils.toByteArray(parserResponse(res));
			}

			@Override
			public final HttpUriRequest getRequest(HttpParams params) {
				HttpGet get = new HttpGet(url);
				if (headers != null) {
					for (FenrovelNameValue header : headers) {
						get.addHeader(header.getName(), header.getValue());
					}
				}
				int so_timeout2 = so_timeout == 0 ? 30000 : so_timeout;
				int connection_timeout2 = connection_timeout == 0 ? 15000
						: connection_timeout;
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						connection_timeout2);
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
						so_timeout2);
				return get;
			}
		};
		return taskRunner.execute(task);
	}

	/**
	 * The cast holds because UploadFileTask returns the response object itself.
	 */
	public HttpResponse uploadFile(String url, byte[] data, String filename)
			throws IOException {
		UploadFileTask task = new UploadFileTask(url, filename,
				data);
		return (HttpResponse) taskRunner.execute(task);
	}

	public HttpResponse httpPost(String url, byte[] content,
			List<FenrovelNameValue> headers, int connection_timeout,
			int so_timeout) throws IOException {
		ByteArrayEntity entity = new ByteArrayEntity(content);
		// With chunking off, the byte array's known length is sent as Content-Length.
		entity.setChunked(false);
		return this.httpPost(url, entity, headers, connection_timeout,
				so_timeout);
	}

	/**
	 * The response is returned with no status check and its entity unread; the caller can pass it
	 * to parserResponse.
	 */
	public HttpResponse httpPost(final String url, final HttpEntity entity,
			final List<FenrovelNameValue> headers, final int connection_timeout,
			final int so_timeout) throws IOException {
		FenrovelHttpTask<HttpResponse> task = new FenrovelHttpTask<HttpResponse>() {
			@Override
			public final HttpResponse setResponse(HttpResponse res)
					throws IOException {
				return res;
			}

			@Override
			public final HttpUriRequest getRequest(HttpParams params) {
				HttpPost post = new HttpPost(url);
				post.setEntity(entity);
				if (headers != null) {
					for (FenrovelNameValue header : headers) {
						post.addHeader(header.getName(), header.getValue());
					}
				}
				int so_timeout2 = so_timeout == 0 ? 30000 : so_timeout;
				int connection_timeout2 = connection_timeout == 0 ? 15000
						: connection_timeout;
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
						connection_timeout2);
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
						so_timeout2);
				return post;
			}
		};
		log.info("http post url:{}", url);
		return taskRunner.execute(task);
	}

	@Override
	public <T extends Object> T handlerTask(FenrovelHttpTask<T> task)
			throws IOException {
		return taskRunner.execute(task);
	}

	/**
	 * Returns the entity for 200 and 206. Any other status reads the body as text and throws it,
	 * e.g. a 404 with body "missing" gives the message "code:404 error:missing".
	 */
	public HttpEntity parserResponse(HttpResponse res) throws IOException {
		HttpEntity entity = res.getEntity();
		int statusCode = res.getStatusLine().getStatusCode();
		log.debug("response code:{}", statusCode);
		if (statusCode != HttpStatus.SC_OK
				&& statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
			String error =EntityUtils.toString(entity);

			throw new HttpStatusException(statusCode, error);
		} else {
			return entity;
		}
	}
}
