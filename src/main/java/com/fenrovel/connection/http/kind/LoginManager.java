/*
 * Runs the client login as a process-wide singleton in three steps. First comes a stream exchange
 * against the first usable front address, which yields the session id, the domain, and the
 * register and auth namespaces. Next comes a registration, run only when no stored uid and
 * password exist, whose result is saved to local user info, and last an auth packet that carries
 * the credentials. Every step sends one packet through the inherited send and handles a DATE_404
 * result by resending once with the server's date. Addresses and credentials build up in the
 * shared UrlBuilder, and GlobalData's enabled flag marks a finished login.
 */
package com.fenrovel.connection.http.kind;

import com.fenrovel.common.encrypt.aes.AesCipher;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.exception.FenrovelException;
import com.fenrovel.common.utils.exception.FenrovelException.EXCEPTION_TYPE;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.GlobalData;
import com.fenrovel.connection.UrlBuilder;
import com.fenrovel.connection.exception.UrlBuildException;
import com.fenrovel.connection.http.front.FrontServiceProvider;
import com.fenrovel.connection.http.front.IFrontService;
import com.fenrovel.connection.http.errors.ErrorResponse;
import com.fenrovel.xml.protocol.Protocol;
import com.fenrovel.xml.protocol.bean.login.LoginBean;
import com.fenrovel.xml.protocol.bean.login.RegisterBean;
import com.fenrovel.xml.protocol.bean.login.StreamBean;
import com.fenrovel.xml.protocol.connect.StreamProtocol;
import com.fenrovel.xml.protocol.connect.login.LoginProtocol;
import com.fenrovel.xml.protocol.connect.register.RegisterProtocol;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.util.ArrayList;
import java.util.List;

public class LoginManager extends HttpSender {

	private static ILogger logger = LoggerFactory.getLogger(LoginManager.class);

	private static LoginManager instance = new LoginManager();;

	private UrlBuilder connectionInfo = UrlBuilder.getInstance();

	private SequenceCounter sequence = SequenceCounter.getInstance();

	/**
	 * Register namespace from the last successful stream step; it is null until then, and login
	 * refuses to register while it is null.
	 */
	private String registerUrl = null;

	/**
	 * Auth namespace from the stream step; a null value stops login before the auth packet is
	 * built.
	 */
	private String authUrl = null;

	private LoginManager() {
	};

	public static LoginManager getInstance() {

		return instance;
	}

	/*-------------------------------------
	 * public method
	 ----------------------------------------*/
	public final synchronized void relogin() throws Exception
	{
		// Clearing the flag first lets the guard in login pass, so a full stream,
		// register-or-reuse and auth cycle runs again.
		GlobalData.setEnabled(false);
		this.login();
	}

	/**
	 * 1 do the steam
	 * <p>
	 * 2 do the reg
	 * <p>
	 * 3 do the auth<br>
	 * this 3 action is the process of login
	 */
	public final synchronized void login() throws Exception {

		// Login is skipped entirely once an earlier call has set the enabled flag, and that flag
		// is set only after auth succeeds.
		if (!GlobalData.isEnabled()) {

			/*1.do the stream*/
			this.tryFronts(fetchFronts());

			// Reaching this line means some front completed the stream, since tryFronts throws
			// when none does.
			logger.info("do steam successfully!");

			String uid = PhoneSystemStatus.getUserId();

			String dp = PhoneSystemStatus.getValueByKey("userinfo",
					"password");
			String[] idDp = null;
			// Stored credentials are reused only when both values are present; a missing uid or
			// password sends the client through registration.
			if (uid != null && dp != null) {
				idDp = new String[] { uid, dp };
			}
			/*2.do the reg*/
			if (idDp == null) {
				logger.info("can't find uid,do Reg()");

				if (this.registerUrl == null || GlobalData.getDomain() == null) {
					logger
							.error("register parameter exception ，regNS or GlobalData.domain is null，can't send");

					throw new FenrovelException(EXCEPTION_TYPE.error,
							"bad_request");
				}

				String xmlns = this.registerUrl;
				// The URL is rebuilt from the session and front that the stream step set, and the
				// returned value is only logged here.
				String url = this.connectionInfo.buildUrl();
				logger.info("[Reg]  reg packet URL : {}", url);

				final RegisterProtocol protocol = new RegisterProtocol();
				protocol.setXmlns(xmlns);
				List<Protocol> list = new ArrayList<Protocol>();
				list.add(protocol);
				AesCipher regResponse = this.send(list);
				if (regResponse == null) {
					logger.error("[reg] post response is null,simple parse failed");
					throw new FenrovelException(EXCEPTION_TYPE.error,
							"bad_request");

				} else {
					ArrayList<VTDNavParser> parserList = regResponse.getParsers();
					// A NORMAL result is parsed from its first parser, a DATE_404 result is resent
					// once with the server date, and any other result aborts the login.
					if (regResponse.getRequestType() == ResultType.NORMAL) {
						handleRegisterResponse(protocol, parserList.get(0));
					} else if (regResponse.getRequestType() == ResultType.DATE_404) {
						logger.info("[reg] error : 404_date,retry!");
						VTDNavParser parser = retryOn404(regResponse, list);
						handleRegisterResponse(protocol, parser);
					} else {
						logger.info("[reg] {} send failed", url);
						throw new FenrovelException(EXCEPTION_TYPE.error,
								"bad_request");
						// TODO 是否可以抛出其他异常?
					}
				}
				logger.info("do reg() successfully!");
			} else {

				logger.info("has finded  uid,do auth()");
				// The stored password goes to UrlBuilder as the device id, matching what
				// registration stores.
				connectionInfo.setId(idDp[0]);
				connectionInfo.setDeviceId(idDp[1]);
			}
			// These are read back from UrlBuilder, so they hold either the freshly registered
			// values or the stored ones.
			String uid2 = connectionInfo.getId();
			String dp2 = connectionInfo.getDeviceId();

			/*3.do the auth*/
			if (GlobalData.getDomain() == null || this.authUrl == null) {

				logger
						.error("[Login] login parameter exception，authN or GlobalData.domain is null，can't send");
				throw new FenrovelException(EXCEPTION_TYPE.error,
						"bad_request");
			}
			String xmlns = this.authUrl;
			final LoginProtocol protocol = new LoginProtocol();
			protocol.setXmlns(xmlns);
			protocol.setCredentials(uid2, dp2);
			// sendAuth throws on any failure, so the enabled flag below is set only after a
			// successful auth.
			this.sendAuth(protocol);

			GlobalData.setEnabled(true);
			
			logger.info("fenrovel login successfully!");
		} else {
			logger.info("fenrovel has logined,can't login again");

		}
	}

	/**
	 * Fetch the front urls
	 * @return the urls
	 */
	private static String[] fetchFronts() throws FenrovelException {
		String uid = PhoneSystemStatus.getUserId();
		// The front service is looked up by user id, and a null or empty address list is reported
		// as bad_config.
		IFrontService service = FrontServiceProvider
				.getService(IFrontService.FrontServiceType.server, uid);
		String[] fronts = service.getAddress();

		if (fronts == null || fronts.length == 0) {
			logger.error("get front failed");
			throw new FenrovelException(EXCEPTION_TYPE.error,
					"bad_config");
		}
		return fronts;
	}

	/*-------------------------------------
	 * handler logic
	 ----------------------------------------*/

	/**
	 * Try the fronts until one of them completes the stream
	 */
	private void tryFronts(String[] fronts) throws Exception {
		if (fronts == null) {
			throw new Exception("parameter 'String [] fronts'==null");
		}
		// Fronts are tried in order: entries not starting with http are skipped, the first one
		// whose stream succeeds ends the search, and running out of entries throws.
		for (int i = 0; i < fronts.length; ++i) {
			String url = fronts[i];
			if (url.startsWith("http")) {
				logger.info("[front] current front URL is {}", url);

				boolean sure = compress(url);
				if (sure) {

					return;
				}
			}
		}
		throw new Exception("no http front URL!");
	}

	/**
	 * Streams against one front and reports success as a boolean. Every exception is logged and
	 * turned into false so that tryFronts can move on to the next address.
	 */
	private boolean compress(String front) {
		boolean result = false;
		try {
			StreamProtocol protocol = new StreamProtocol();
			this.connectionInfo.setFrontUrl(front);
			String url = this.connectionInfo.buildUrl();

			logger.info("[stream]  stream packet URL : {}", url);

			// Each stream attempt restarts the shared sequence at 1.
			this.sequence.reset();
			List<Protocol> list = new ArrayList<Protocol>();
			list.add(protocol);
			AesCipher streamResponse = this.send(list);
			// A null response, or any type other than NORMAL or DATE_404, leaves the result false.
			if (streamResponse == null) {
				logger.error("[stream]  post response is null,simple parse failed");
			} else {
				ArrayList<VTDNavParser> parserList = streamResponse
						.getParsers();
				if (streamResponse.getRequestType() == ResultType.NORMAL) {
					handleStreamResponse(protocol, parserList.get(0));
					result = true;

				}else if(streamResponse.getRequestType() == ResultType.DATE_404){
					VTDNavParser parser = retryOn404(streamResponse, list);
					handleStreamResponse(protocol, parser);
					result = true;
				}
				 else {
					logger.info("[stream] {} send failed", url);
				}
			}
		} catch (Exception e) {
			logger.warn("", e);
		}
		return result;
	}

	/**
	 * From parser to parse the steam domain then handler the data
	 */
	private void handleStreamResponse(Protocol protocol, VTDNavParser parser)
			throws Exception {
		// A null bean means the reply could not be parsed, and the step fails with bad_request.
		StreamBean streamData = (StreamBean) protocol.parsePacket(parser);
		if (streamData == null) {
			logger.info("response can't parse streamData is null");
			throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error,
					"bad_request");
		}
		// The parsed stream data replaces the session id, the global domain and both namespaces,
		// which the register and auth steps depend on.
		connectionInfo.setSessionId(streamData.getSid());
		GlobalData.setDomain(streamData.getDomain());
		this.registerUrl = streamData.getRegister();
		this.authUrl = streamData.getAuth();
	}

	/**
	 * From parser to parse the uid and password, then store them together
	 * with the soft version
	 */
	private void handleRegisterResponse(Protocol protocol, VTDNavParser parser)
			throws Exception {
		RegisterBean regData = (RegisterBean) protocol.parsePacket(parser);
		if (regData == null) {
			logger.info("response can't parse regData is null");
			throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error,
					"bad_request");
		}
		// The registered password becomes the device id used in later URLs.
		connectionInfo.setId(regData.getUid());
		connectionInfo.setDeviceId(regData.getPassword());

		// The URL is rebuilt so UrlBuilder reflects the new id, and the returned value is not
		// used.
		connectionInfo.buildUrl();
		// 将uid与对应的password写入本地userinfo
		saveUserInfo(regData.getUid(), regData.getPassword(),
				PhoneSystemStatus.getSoftVersion());
	}

	/**
	 * write user info into userinfo, retrying up to 3 times
	 */
	private static void saveUserInfo(String userId, String deviceId,
			String regVersion) throws Exception {
		// Makes up to three attempts with a one-second pause after each failure, so a lasting
		// storage error costs about three seconds before a plain Exception is thrown. Each attempt
		// rewrites every key, and a null regVersion skips the reg_version key.
		int times = 0;
		for (; times < 3; ++times) {
			try {

				PhoneSystemStatus.setValueByKey("userinfo",
						"uid", userId);
				PhoneSystemStatus.setValueByKey("userinfo",
						"password", deviceId);

				if (regVersion != null) {

					PhoneSystemStatus.setValueByKey("userinfo",
							"reg_version", regVersion);
				}

				return;
			} catch (Exception e) {
				Thread.sleep(1000);
			}
		}
		throw new Exception();
	}

	/*-------------------------------------
	 * Auth packet logic 
	 ----------------------------------------*/
	/**
	 * send the auth info to fenrovel
	 */
	private void sendAuth(LoginProtocol protocol) throws Exception {
		String url = this.connectionInfo.buildUrl();
		logger.info("[Auth]  auth packet URL is : {}", url);
		List<Protocol> list = new ArrayList<Protocol>();
		list.add(protocol);
		AesCipher authResponse = this.send(list);
		if (authResponse == null) {
			logger.error("[auth]  post response is null,simple parse failed");
			throw new FenrovelException(EXCEPTION_TYPE.error,
					"bad_request");
		} else {
			ArrayList<VTDNavParser> parserList = authResponse.getParsers();
			// Follows the same pattern as registration: NORMAL parses the first parser, DATE_404
			// resends once, and anything else fails with bad_request.
			if (authResponse.getRequestType() == ResultType.NORMAL) {
				handleAuthResponse(protocol, parserList.get(0));
			} else if (authResponse.getRequestType() == ResultType.DATE_404) {
				logger.info("[Auth] error : 404_date,retry!");
				VTDNavParser parser = retryOn404(authResponse, list);
				handleAuthResponse(protocol, parser);
			} else {
				logger.info("[Auth] {} send failed", url);
				throw new FenrovelException(EXCEPTION_TYPE.error,
						"bad_request");
				// TODO 是否可以抛出其他异常?
			}
		}
	}

	/**
	 *  handle the auth response, store uid and password if the response has them
	 */
	private void handleAuthResponse(Protocol protocol, VTDNavParser parser)
			throws Exception {
		LoginBean regData = (LoginBean) protocol.parsePacket(parser);
		// A reply that cannot be parsed, or that reports failure, aborts the login.
		if (regData == null || !regData.isSuccessful()) {
			logger
					.info("[Auth] reponse can't parser ,regData is null or reslut is failed");
			throw new FenrovelException(EXCEPTION_TYPE.error,
					"bad_request");
		} else {

			// 将uid与对应的password写入本地userinfo
			if (regData.getUid() != null && regData.getPassword() != null) {
				connectionInfo.setId(regData.getUid());
				connectionInfo.setDeviceId(regData.getPassword());
				saveUserInfo(regData.getUid(), regData.getPassword(), null);
				logger.info("write into userinfo");
			}
			connectionInfo.buildUrl();
		}
	}

	/*-------------------------------------
	 * private method
	 ----------------------------------------*/

	/**
	 * 对于发生404_date的处理
	 */
	private VTDNavParser retryOn404(AesCipher response, List<Protocol> packets)
			throws FenrovelException, UrlBuildException, VTDNavParserException {
		// Steps the shared sequence counter back by one before the single resend.
		SequenceCounter.getInstance().subtract(1);

		// The response must be an ErrorResponse or the cast throws ClassCastException, and without
		// a date header the step fails with bad_request.
		String date = ((ErrorResponse) response).getDateHeader();
		if (date == null) {
			logger.info("http head of the response hasn't  date info");
			throw new FenrovelException(EXCEPTION_TYPE.error,
					"bad_request");
		}

		// The server date is set on UrlBuilder and the URL is rebuilt before the same packet list
		// is sent again.
		this.connectionInfo.setDate(date);
		this.connectionInfo.buildUrl();
		AesCipher retryResponse = this.send(packets);
		// Only one retry is made, so a null reply or any non-NORMAL type, a second DATE_404
		// included, fails with bad_request.
		if (retryResponse == null
				|| retryResponse.getRequestType() != ResultType.NORMAL) {
			logger.info("handle 404_date,retry failed");
			throw new FenrovelException(EXCEPTION_TYPE.error,
					"bad_request");
		}
		return (VTDNavParser) retryResponse.getParsers().get(0);
	}
}
