/*
 * Builds the login request segment and parses the login reply. creatSegment writes either an app
 * element holding the appTag/appValue pair or separate uid and password elements, then appends
 * device info. parseLogin accepts only an iq whose query child's namespace equals getXmlns(). It
 * fills a LoginBean from whichever optional children are present.
 */
package com.fenrovel.xml.protocol.connect.login;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.connect.DeviceInfoProtocol;
import com.fenrovel.xml.protocol.bean.login.LoginBean;
import com.fenrovel.xml.vtd.IParser;

public class LoginProtocol extends DeviceInfoProtocol {
	private final ILogger logger = LoggerFactory.getLogger(this.getClass());
	private String uid;
	private String password;
	private String appTag;
	private String appValue;

	@Override
	public Object parsePacket(IParser in) {
		return parseLogin(in);
	}

	@Override
	protected IPacket creatSegment(IProtocolParameters param) throws Exception {
		ParallelPacket pp = new ParallelPacket();
		boolean isApp = false;
		// The app pair takes precedence: if both it and the credentials are set, the app form is
		// sent. If neither pair is complete, the exception is thrown before anything is written to
		// the packet.
		if (appValue != null && appTag != null) {
			isApp = true;
		} else if (uid != null && password != null) {
			isApp = false;
		} else {
			throw new Exception("设置参数存在问题!!!判断异常");
		}
		if (isApp) {
			pp.appendTag("app");
			pp.appendClosedTextTag(appTag, appValue);
			pp.closeCurrentTag();
		} else {
			pp.appendClosedTextTag("uid", uid);
			pp.appendClosedTextTag("password", password);
		}
		appendDeviceInfo(pp);
		return pp;
	}

	@Override
	protected Object parserMethod(IParser in) throws Exception {
		return null;
	}

	public final void setCredentials(String uid, String password) {
		this.uid = uid;
		this.password = password;
	}

	private LoginBean parseLogin(IParser parser) {
		try {
			LoginBean loginBean = new LoginBean();
			if ("iq".equals(parser.getCurrentTagName())) {
				if (parser.toFirstChild("query")) {
					if (this.getXmlns().equals(parser.getNameSpace())) {

						if (parser.toFirstChild("jid")) {
							String jidValue = parser.getText();
							loginBean.setJid(jidValue);
							// Success is true only when the jid element has text. A uid element
							// further down sets success to true whatever the jid result was.
							loginBean.setSuccessful(jidValue == null ? false : true);
							parser.toParent();
						}
						if (parser.toFirstChild("time")) {
							// 0L is passed as the default that parseLong uses for missing or
							// unparsable time text.
							loginBean.setLoginTime(StringUtils.parseLong(parser.getText(), 0L));
							parser.toParent();
						}
						if (parser.toFirstChild("address")) {
							loginBean.setAddress(parser.getText());
							parser.toParent();
						}

						if (parser.toFirstChild("uid")) {
							loginBean.setUid(parser.getText());
							parser.toParent();
							loginBean.setSuccessful(true);
						}
						if (parser.toFirstChild("password")) {
							loginBean.setPassword(parser.getText());
							parser.toParent();
						}
						if (parser.toFirstChild("app")) {
							// The bind attribute is read before descending, because the attribute
							// belongs to the app element and the cursor moves to its children.
							String bindAttr = parser.getAttribute("bind");
							if (parser.toFirstChild()) {

								// Each child of app is recorded as a name/text pair, walking
								// siblings until toNext fails. For example,
								// <app><a>1</a><b>2</b></app> adds a→1 and b→2. After the loop,
								// toParent returns the cursor to app.
								do {
									loginBean.addBindedApp(parser.getCurrentTagName(), parser.getText());
								} while (parser.toNext());
							}
							parser.toParent();
							// Only "true", compared without regard to case, sets bind. A missing
							// attribute or any other value gives false.
							loginBean.setBind("true".equalsIgnoreCase(bindAttr));
						}

						// Children that are absent leave the bean's fields at their defaults. A
						// reply with none of them still returns a bean rather than null.
						return loginBean;
					}
				}
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
		return null;
	}
}
