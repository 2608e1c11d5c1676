/*
 * Keeps per-process network details and builds HTTP clients from them. refreshChannel loads a
 * channel id and a paper id from an encrypted asset. refreshApn reads the operator codes and the
 * preferred APN's proxy, port and name. getCurrentAPN classifies the active connection, using that
 * proxy to tell WAP from direct mobile access. initHttpClient must run before getHttpClient, which
 * reuses one pooled connection manager and one parameter set and adds the proxy only on WAP.
 */
package com.fenrovel.common.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.common.utils.string.StringUtils;


import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

class ApplicationClient {
	private final static ILogger log = LoggerFactory
			.getLogger(ApplicationClient.class);

	private long channel;
	private String mcc;
	private String mnc;
	private String lac;
	private String cellId;

	/**
	 * These defaults hold until refreshApn finds a preferred APN row. A null proxy makes a mobile
	 * link count as direct access.
	 */
	private String apnProxy = null;
	private int apnPort = 80;
	private String apnName = "unknown";
	private int paper_id;

	private final ApplicationStatus status;
	private final Context context;

	private ClientConnectionManager connectionManager;
	private HttpParams httpParams;

	/**
	 * getCurrentAPN compares the APN proxy with these two hosts, ignoring case, to detect WAP.
	 */
	private final static String CHINA_MOBILE_PROXY = "10.0.0.172";
	private final static String CHINA_TELECOM_PROXY = "10.0.0.200";

	ApplicationClient(ApplicationStatus status, Context context) {
		this.status = status;
		this.context = context;
	}

	int getPaper_id() {
		return paper_id;
	}

	void setPaper_id(int paper_id) {
		this.paper_id = paper_id;
	}

	void setChannel(long channel) {
		this.channel = channel;
	}

	String getMcc() {
		return mcc;
	}

	String getMnc() {
		return mnc;
	}

	String getLac() {
		return lac;
	}

	String getCellId() {
		return cellId;
	}

	long getChannel() {
		return channel;
	}

	private String getAPNProxy() {
		return apnProxy;
	}

	private int getAPNPort() {
		return apnPort;
	}

	String getAPNName() {
		return apnName;
	}

	/**
	 * Any failure is logged and swallowed, leaving httpParams or connectionManager null, and
	 * getHttpClient then fails on them.
	 */
	void initHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			httpParams = new BasicHttpParams();

			// The pool waits up to 20 s for a connection and allows 10 per route and 30 in total.
			// Reads time out after 20 s and connects after 30 s, and redirects are not followed.
			ConnManagerParams.setTimeout(httpParams, 20000);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
					new ConnPerRouteBean(10)); // client
			// 可发送的最大并发请求数
			ConnManagerParams.setMaxTotalConnections(httpParams, 30);

			HttpClientParams.setRedirecting(httpParams, false);

			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams,
					HTTP.UTF_8);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpProtocolParams.setUserAgent(httpParams, "Android client");
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			HttpConnectionParams.setSocketBufferSize(httpParams, 10240);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			connectionManager = new ThreadSafeClientConnManager(httpParams,
					schemeRegistry);

		} catch (Exception e) {
			log.error("", e);
		}
	}

	HttpClient getHttpClient() {
		// The params object is shared, so a proxy left by an earlier WAP call is cleared first.
		// Without this, a later Wi-Fi client would still route through that proxy.
		httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		PhoneSystemStatus.NetStatus apn = status.getCurrentAPN();
		// The proxy host and port come from the last refreshApn.
		if (apn == PhoneSystemStatus.NetStatus.APN_WAP) {
			String p_proxy = getAPNProxy();
			int p_port = getAPNPort();
			log.info("proxy:{} port:{}", p_proxy, p_port);
			HttpHost proxy = new HttpHost(p_proxy, p_port);
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		// Each call builds a new client over the same connection manager, so connections are
		// pooled across clients.
		return new DefaultHttpClient(connectionManager, httpParams);
	}

	void refreshChannel() {
		try {
			String filename = "local/channels.xml";
			// Falls back to an alternate file name when the first asset read returns null.
			byte[] buf = status.readAssets(filename);
			if (buf == null) {
				filename = "local/channles.xml";
				buf = status.readAssets(filename);
			}
			buf = status.decrypt(buf);
			// If decryption gives null, channel and paper_id keep their earlier values.
			if (buf == null) {
				log.info("channel: file is null");
				return;
			}
			String xml = EncodingUtils.getUTFString(buf);
			// The text is searched, not parsed as XML. With a channel element holding 1001,
			// channel becomes 1001. The alternate tag spelling is tried first; unparsable text
			// gives 0, and absent tags leave the old value.
			int start = xml.indexOf("<channle>");
			int end = xml.indexOf("</channle>");
			if (start != -1 && end != -1) {
				this.channel = StringUtils.parseLong(xml.substring(start + "<channle>".length(), end), 0);
			} else {
				start = xml.indexOf("<channel>");
				end = xml.indexOf("</channel>");
				if (start != -1 && end != -1) {
					this.channel = StringUtils.parseLong(xml.substring(start + "<channel>".length(), end), 0);
				}
			}
			start = xml.indexOf("<paper_id>");
			end = xml.indexOf("</paper_id>");
			if (start != -1 && end != -1) {
				this.paper_id = StringUtils.parseInt(xml.substring(start + "<paper_id>".length(), end), 0);
			}

			log.info("channel:{} paper_id:{}", channel, paper_id);
		} catch (Throwable e) {
			log.error("error", e);
		}
	}

	void refreshApn() {
		try {
			TelephonyManager mTelNet = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String type = mTelNet.getNetworkOperator();
			// Only a five-character operator code is split, into three digits of MCC and two of
			// MNC ("12345" gives "123" and "45"). Other lengths leave mcc and mnc for the APN row
			// to fill.
			if (type!=null && type.length()==5){
				mcc = type.substring(0,3);
				mnc = type.substring(3);
			}
		} catch (Throwable e) {
			log.error("", e);
		}
		// This lookup has its own try, so a telephony failure does not skip the APN query.
		try {
			Cursor mCursor = context.getContentResolver().query(
					Uri.parse("content://telephony/carriers/preferapn"), null,
					null, null, null);
			if (mCursor != null) {
				try {
					if (mCursor.moveToFirst()) {
						// Values come from the first row only, and the port text is parsed with 80
						// as the default.
						apnPort = StringUtils.parseInt(mCursor.getString(mCursor
								.getColumnIndex("port")), 80);
						apnProxy = mCursor.getString(mCursor
								.getColumnIndex("proxy"));
	                    apnName = mCursor.getString(mCursor.getColumnIndex("apn"));
	                    // The row's codes are used only when the operator string did not set them.
	                    if (mcc==null){
	                    	mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
	                    }
	                    if (mnc==null){
	                    	mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
	                    }
	                }
				} finally {
					// Closed in finally so the cursor is released even if a column read throws.
					mCursor.close();
				}
			}
			log.info("refreshAPN mcc:{} mnc:{}",mcc,mnc);
		} catch (Throwable e) {
			log.error("", e);
		}
	}

	/**
	 * Returns DISCONNECT when there is no connectivity service or no active network, and WIFI for
	 * Wi-Fi. A mobile link gives WAP when the APN proxy matches a known WAP host and NET
	 * otherwise. Any other type, or any error, gives UNKOWN. Depends on apnProxy, so WAP is seen
	 * only after refreshApn has run.
	 */
	PhoneSystemStatus.NetStatus getCurrentAPN() {
		PhoneSystemStatus.NetStatus ret = null;
		try {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan == null) {
				log.info("currentApn: conMan is null");
				ret = PhoneSystemStatus.NetStatus.APN_DISCONNECT;
			} else {
				NetworkInfo info = conMan.getActiveNetworkInfo();
				if (info == null) {
					log.info("currentApn: info is null");
					ret = PhoneSystemStatus.NetStatus.APN_DISCONNECT;
				} else {
					int ii = info.getType();
					switch (ii) {
					case ConnectivityManager.TYPE_MOBILE:
						ret = PhoneSystemStatus.NetStatus.APN_DISCONNECT;
						if (apnProxy != null
								&& (apnProxy.equalsIgnoreCase(CHINA_MOBILE_PROXY) || apnProxy
										.equalsIgnoreCase(CHINA_TELECOM_PROXY))) {
							ret = PhoneSystemStatus.NetStatus.APN_WAP;
						} else {
							ret = PhoneSystemStatus.NetStatus.APN_NET;
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						ret = PhoneSystemStatus.NetStatus.APN_WIFI;
						break;
					default:
						ret = PhoneSystemStatus.NetStatus.APN_UNKOWN;
						break;
					}
					log.info("currentApn:{}", ret);
				}
			}
		} catch (Throwable e) {
			log.error("", e);
			ret = PhoneSystemStatus.NetStatus.APN_UNKOWN;
		}
		return ret;
	}
}
