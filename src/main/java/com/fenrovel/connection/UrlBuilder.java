/*
 * Singleton that builds the request URL by appending query parameters to a front URL. The
 * parameters are a fixed version and client code, a stamp hashed from platform and date, the
 * software version, the product name, an id and an optional session id. setFrontUrl must be called
 * before buildUrl, which caches its result for getUrl. Setters affect only later builds.
 */
package com.fenrovel.connection;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.SelrorixSimpleDateFormat;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.connection.exception.UrlBuildException;


/**
 * 生成请求url
 * 
 */
public class UrlBuilder {

	private static ILogger LOGGER = LoggerFactory.getLogger(UrlBuilder.class);

	private static UrlBuilder INSTANCE = new UrlBuilder();

	private String version = "4";

	private String clientCode = "z";

	private String url;

	/**
	 * Captured once when the singleton is created. setDate replaces it and so changes the stamp of
	 * later builds.
	 */
	private String date = SelrorixSimpleDateFormat.format_yyyy_MM_dd();

	private String stamp;

	private String deviceId;

	private String id;

	private String frontUrl;

	private String sessionId;

	private UrlBuilder() {

	}

	public static UrlBuilder getInstance() {
		return INSTANCE;
	}

	/**
	 * 生成挂载了参数的url
	 */
	public final String buildUrl() throws UrlBuildException {
		String url = null;
		{
			if (frontUrl == null) {
				LOGGER.error("front url is null,can't generate URL");
				throw new UrlBuildException("front url is null,can't generate URL");
			}
			// The stamp hashes a fixed prefix plus the platform and the date, so it changes only
			// when one of those changes.
			stamp = DigestStringUtils.hash("YOUR_STAMP_SALT-"
					+ PhoneSystemStatus.getPlatform() + '-' + date);
			url =  frontUrl + "?p=a&v=" + version + "&c="
					+ clientCode + "&st=" + stamp + "&sv="
					+ PhoneSystemStatus.getSoftVersion() + "&az="
					+ PhoneSystemStatus.getProductName();
			// The id parameter is always present: it uses the explicit id if set, then the device
			// IMEI, and otherwise the literal 0.
			if(this.id != null){
				url += "&id=" + this.id;
			} else if (PhoneSystemStatus.getImei() != null){
				url += "&id=" + PhoneSystemStatus.getImei();
			}else{
				url += "&id=0";
			}
			// The sid parameter is added only after a session id has been set.
			if(sessionId != null){
				url += "&sid=" + sessionId;
			}
			return this.url = url;
		}
	}

	/**
	 * 获取当前url
	 */
	public final String getUrl() throws UrlBuildException {
		String u = url;
		// Reads the field once into a local, so the check and the return see the same value even
		// if another thread rebuilds in between.
		if (u == null) {
			LOGGER.error("URL is null,please call creatURL()");
			throw new UrlBuildException("URL is null,please call creatURL()");
		}
		return u;
	}

	public final void setId(String id) {
		this.id = id;
	}


	public final void setDate(String date) {
		this.date = date;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public final void setFrontUrl(String frontUrl) {
		this.frontUrl = frontUrl;
	}


	public final String getDeviceId() {
		return deviceId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getId() {
		return id;
	}

	public final String getSessionId() {
		return sessionId;
	}
}
