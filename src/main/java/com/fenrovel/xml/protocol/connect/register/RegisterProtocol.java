/*
 * Builds a registration request made up only of device info and parses the reply into a
 * RegisterBean. The reply must be an iq whose query holds uid and password text. A missing uid
 * element, or a null uid or password text, is thrown, logged and turned into a null result.
 */
package com.fenrovel.xml.protocol.connect.register;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.connect.DeviceInfoProtocol;
import com.fenrovel.xml.protocol.bean.login.RegisterBean;
import com.fenrovel.xml.vtd.IParser;

public class RegisterProtocol extends DeviceInfoProtocol {
	private final ILogger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public Object parsePacket(IParser in) {
		return parseRegister(in);
	}

	@Override
	protected IPacket creatSegment(IProtocolParameters param) throws Exception {
		ParallelPacket pp = new ParallelPacket();
		// No identity fields are written: the request body is the device info alone.
		appendDeviceInfo(pp);
		return pp;
	};

	@Override
	protected Object parserMethod(IParser in) throws Exception {
		return null;
	}

	private RegisterBean parseRegister(IParser parser) {
		RegisterBean registerBean = new RegisterBean();
		try {
			if ("iq".equals(parser.getCurrentTagName())) {

				if (parser.toFirstChild("query")) {
					// uid is mandatory. Both a missing element and a null text are rejected, with
					// the same message.
					if (!parser.toFirstChild("uid")) {
						throw new Exception("[Register] 解析失败,返回 :解析不到uid的值");

					}

					String uidValue = parser.getText();
					if (uidValue == null) {
						throw new Exception("[Register] 解析失败,返回 :解析不到uid的值");

					}
					registerBean.setUid(uidValue);
					// The cursor returns to query so the password lookup searches among uid's
					// siblings.
					parser.toParent();
					parser.toFirstChild("password");
					// The password is read with getText at the cursor position left by the lookup
					// above. A null text rejects the reply.
					String pwdValue = parser.getText();
					if (pwdValue == null) {
						throw new Exception("[Register] 解析失败,返回 :解析不到password的值");
					}
					registerBean.setPassword(pwdValue);
					return registerBean;
				}
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
		return null;
	}
}
