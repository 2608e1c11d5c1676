/*
 * Performs one HTTP exchange for a batch of protocols. The body builder renders the batch as XML,
 * the text is deflated and posted to the URL the URL builder cached, and a 206 or 200 reply is
 * inflated. parseResponse then turns the reply into an AesCipher holding parsers and a result
 * type, or into an ErrorResponse that also keeps the status code and the packets. Network,
 * protocol, URL and domain failures likewise return an ErrorResponse carrying the packets. A null
 * batch, compression failures, null pointers and parse failures return null.
 */
package com.fenrovel.connection.http.kind;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.connection.UrlBuilder;
import com.fenrovel.connection.exception.CompressException;
import com.fenrovel.connection.exception.DomainNullException;
import com.fenrovel.connection.exception.UrlBuildException;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.connection.http.errors.ErrorResponse;
import com.fenrovel.connection.jzlib.JZlibChannel;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 关于网络请求和解析交付响应数据
 * 
 */
public class HttpSender {

	private static ILogger LOGGER = LoggerFactory.getLogger(HttpSender.class);

	private UrlBuilder urlBuilder = UrlBuilder.getInstance();

	private RequestBodyBuilder bodyBuilder = RequestBodyBuilder.getInstance();

	public final AesCipher send(List<Protocol> packets) {
		AesCipher porter = null;
		String url = null;
		try {
			if (packets != null) {
				// Returns only a URL cached by an earlier buildUrl. With none cached, the
				// UrlBuildException below yields a NULL_URL response.
				url =  urlBuilder.getUrl();
				HttpPost method = new HttpPost(url);
				LOGGER.info("SEND URL :{} ", url);

				// Throws DomainNullException while the domain is unset, which becomes a
				// NULL_DOMAIN response below.
				String content = bodyBuilder.buildBody(packets);
				LOGGER.info("url: {}" + "REQUEST CONTENT: {}", url, content);

				byte[] sequence = compress(content);

				LOGGER.info("SEND LENGTH : {}", sequence.length);

				ByteArrayEntity entity = new ByteArrayEntity(sequence);
				// With chunking off, the client sends a Content-Length for the byte array, which
				// is already fully in memory.
				entity.setChunked(false);
				method.setHeader("platform", PhoneSystemStatus.getPlatform());
				method.setEntity(entity);
				long requestTime = System.currentTimeMillis();
				HttpResponse response = PhoneSystemStatus.getHttpClient()
						.execute(method);
				Long contentLength = Long.valueOf(response.getEntity()
						.getContentLength());
				LOGGER.info("RECEIVE LENGTH: {}", contentLength);
				Header[] headers = response.getAllHeaders();
				StatusLine statusLine = response.getStatusLine();
				int code = statusLine.getStatusCode();
				LOGGER.info("response code:{}", code);
				byte[] value = null;
				// Only 206 and 200 replies are read as a length-prefixed deflated stream. Any
				// other status is read raw so its body can still be parsed as XML.
				if (!isPartialContent(code) && code != 200){
					value = EntityUtils.toByteArray(response.getEntity());
				}else{
					value = inflate(response);
				}
				long respondTime = System.currentTimeMillis();
				
				LOGGER.info("Network communication time:{}s",Double.valueOf((respondTime-requestTime)/1000.0));
				// The entity has already been consumed into value, so aborting only releases the
				// connection.
				method.abort();
				try {
					// A parse failure is logged and leaves porter null, so the caller gets null
					// exactly as for a null batch.
					porter = parseResponse(packets, code, value, headers);
				} catch (Exception e) {
					LOGGER.warn("The initial parsing process, the exception occurs, the error is ignored,return null", e);
				}
			}else{
				LOGGER.warn("Parameter List<IProtocolHandler> is null,return null");
			}
		} catch (CompressException e) {
			LOGGER.warn(e.getMessage(), e);
		} catch (ClientProtocolException e) {
			LOGGER.warn("http protocol exception,please check url or http method", e);
			ErrorResponse resp = new ErrorResponse();
			porter = resp;
			resp.setPackets(packets);
			resp.setRequestType(ResultType.BAD_PROTOCOL);
		} catch (IOException e) {
			LOGGER.warn("http connection is interrupted,please check network status", e);
			ErrorResponse resp = new ErrorResponse();
			porter = resp;
			resp.setPackets(packets);
			resp.setRequestType(ResultType.BAD_NET);
		} catch (NullPointerException e) {
			LOGGER.warn("parameter handler is null,can't bale body,retrun null", e);
		} catch (DomainNullException e) {
			LOGGER.warn("Dynamic domain is null,can't bale body,Because not logged in.", e);
			ErrorResponse resp = new ErrorResponse();
			porter = resp;
			resp.setPackets(packets);
			resp.setRequestType(ResultType.NULL_DOMAIN);
		} catch (UrlBuildException e) {
			LOGGER.warn("connection URL is null", e);
			ErrorResponse resp = new ErrorResponse();
			porter = resp;
			resp.setPackets(packets);
			resp.setRequestType(ResultType.NULL_URL);
		}
		return porter;
	}

	/**
	 * Deflates the UTF-8 bytes of the body with JZlib and turns encoding or stream errors into
	 * CompressException.
	 */
	private static byte[] compress(String value) throws CompressException {
		byte[] deflate = null;
		try {
			deflate = new JZlibChannel().deflate(EncodingUtils
					.getUTFBytes(value));
		} catch (UnsupportedEncodingException e) {
			throw new CompressException(
					"flate fail!Packaged utf-8 format conversion after byte [] exception occurs errors are ignored,return null", e);
		} catch (IOException e) {
			throw new CompressException("flate fail!", e);
		}
		return deflate;
	}

	private static byte[] inflate(HttpResponse response)
			throws CompressException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			response.getEntity().writeTo(baos);
			byte[] bs = baos.toByteArray();
			ByteBuffer buffer = ByteBuffer.wrap(bs);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The reply starts with a 4-byte big-endian uncompressed length, followed by the
			// deflated data.
			int unlength = buffer.getInt();
			// A length of zero or less gives an empty array without inflating.
			if (unlength > 0) {
				LOGGER.verbose("unzip length:{}", unlength);
				JZlibChannel jz = new JZlibChannel();
				try {
					byte[] value = jz.inflate(buffer);
					// If the inflated size differs from the announced length, the result is
					// treated as a zlib error.
					if (unlength != value.length) {
						throw new TaskException(TaskError.zlibError);
					} else {
						out.write(value);
					}
				} catch (OutOfMemoryError e) {
					throw new TaskException(TaskError.zlibError, e);
				}
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new CompressException("inflate fail!", e);
		}
	}

	private AesCipher parseResponse(final List<Protocol> packets, int statusCode,
			byte[] value, Header[] headers) throws VTDNavParserException,
			UnsupportedEncodingException {
		LOGGER.info("response CONTENT： {}",EncodingUtils.getUTFString(value));
		VTDNavParser parser = new VTDNavParser(value);
		String attr = null;
		ResultType requestType = null;
		AesCipher porter = null;
		// 206 is the ordinary reply. A condition attribute marks an error. Without one, the type
		// attribute or the root's children decide the result.
		if (isPartialContent(statusCode)) { // 206 表示部分响应
			attr = parser.getAttribute("condition");
			if (attr != null) {
				ErrorResponse resp = new ErrorResponse();
				// bad-request-id maps to BAD_RID, session maps to BAD_SESSION, and any other
				// condition maps to UNKNOWN.
				requestType = "bad-request-id".equals(attr) ? ResultType.BAD_RID
						: "session".equals(attr) ? ResultType.BAD_SESSION
								: ResultType.UNKNOWN;
				resp.setRequestType(requestType);
				resp.addParser(parser);
				resp.setStatusCode(statusCode);

				resp.setPackets(packets);
				porter = resp;
			} else { // 回话正常
				attr = parser.getAttribute("type");
				porter = new AesCipher();
				if (attr != null) { // 当type不为空
					if ("closed".equals(attr)) {
						requestType = ResultType.CLOSE;
						porter.addParser(parser);
					} else {
						requestType = ResultType.UNKNOWN;
						porter.addParser(parser);
					}
				} else {
					// With no type attribute, a root that has children is NORMAL data and a root
					// without children is a heartbeat.
					if (parser.toFirstChild()) {
						requestType = ResultType.NORMAL;
						// When the sequence counter reads 2, the cursor returns to the root and
						// the whole body stays one parser. Otherwise each child's bytes feed a new
						// parser, so a body with three children gives three.
						if (SequenceCounter.getInstance().current() == 2){
							parser.toParent();
							porter.addParser(parser);
						}
						else{
							do {
								porter.addParser(new VTDNavParser(parser
										.getLocalBytes()));
							} while (parser.toNext());
						}
					} else { // 心跳
						requestType = ResultType.HEART;
						porter.addParser(parser);
					}
				}
				porter.setRequestType(requestType);
			}
		}
		else{ // http请求异常
			// Every status except 206 ends here as an error response, including 200, whose body
			// was inflated.
			ErrorResponse resp = new ErrorResponse();
			// A 404 that carries a date_ header becomes DATE_404, and the response keeps the
			// header's first ten characters. Without that header, the 404 is BAD_CODE.
			if (HttpStatus.SC_NOT_FOUND == statusCode) {
				String dateHeader = findDateHeader(headers);
				if(dateHeader!=null){
					requestType = ResultType.DATE_404;
					resp.setDateHeader(dateHeader);
				}else{
					requestType = ResultType.BAD_CODE;
				}
			} else {
				requestType = ResultType.BAD_CODE;
			}
			resp.setRequestType(requestType);
			resp.addParser(parser);
			resp.setStatusCode(statusCode);
			resp.setPackets(packets);
			porter = resp;
		}
		return porter;
	}

	private static boolean isPartialContent(int statusCode) {
		return (HttpStatus.SC_PARTIAL_CONTENT == statusCode);
	}

	/**
	 * Returns the first ten characters of the first header named exactly date_, or null when there
	 * is none. A null header array or a value shorter than ten characters throws, is logged and
	 * also gives null.
	 */
	private static String findDateHeader(Header[] headers) {
		try {
			for (int i = 0; i < headers.length; i++) {
				if ("date_".equals(headers[i].getName())) {
					LOGGER.info("date_ HEAD value is {}", headers[i].getValue());
					return headers[i].getValue().substring(0, 10);
				}
			}
		} catch (Exception ex) {
			LOGGER.warn("", ex);
		}
		return null;
	}
}
