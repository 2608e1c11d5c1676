/*
 * Binds a third-party account to the current user and interprets the server's reply. creatSegment
 * builds the request from the "openid" and "app" parameters plus the uid, password and IMEI from
 * PhoneSystemStatus. parserMethod reads the result, sorts it into a bind type on a
 * UserPropertyData and passes that to the protocol callback, or reports an error.
 */
package com.fenrovel.xml.protocol.bean.multiplexer.user;

import com.fenrovel.common.data.simple.local.UserPropertyData;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocol;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

public class ThirdPartBindHandler extends AbstractProtocol {
	private final ILogger	logger6	= LoggerFactory.getLogger(getClass());

	@Override
	protected IPacket creatSegment(IProtocolParameters pp) throws Exception {
		IPacket iPacket = null;
		String openid = pp.getValueByKey("openid");
		// Default used when the "app" parameter is missing or not a ThirdPart name: valueOf then
		// throws, the error is logged and qq stays.
		ThirdPartBean.ThirdPart app = ThirdPartBean.ThirdPart.qq;
		try {
			String appName = pp.getValueByKey("app");
			app = ThirdPartBean.ThirdPart.valueOf(appName);
		} catch (Exception e) {
			logger6.error("", e);
		}
		// With no openid, no packet is built and null is returned.
		if (!StringUtils.isEmpty(openid) && app != null) {
			iPacket = new ParallelPacket();
			iPacket.appendClosedTextTag("uid", PhoneSystemStatus.getUserId());
			iPacket.appendClosedTextTag("password", PhoneSystemStatus.getValueByKey("userinfo", "password"));
			iPacket.appendClosedTextTag("imei", PhoneSystemStatus.getImei());
			iPacket.appendTag("app");
				// The enum constant's name becomes the tag name, e.g. weibo gives a "weibo"
				// element holding the id.
				iPacket.appendTag(app.name());
				iPacket.appendClosedTextTag(ThirdPartBean.TAG_ID, openid);
				iPacket.closeCurrentTag();
		}
		return iPacket;
	}

	@Override
	protected Object parserMethod(IParser p) throws Exception {
		boolean status = false;
		UserPropertyData data = new UserPropertyData();
		// Only a result text of exactly "success" counts; anything else, including a missing
		// result, goes to handleError and returns false.
		if ("success".equals(p.getChildText("result"))) {
			String uid = p.getChildText("uid");
			String pw = p.getChildText("password");
			if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(pw)) {
				// A returned uid other than the current user's means the open id belongs to
				// another account: that account's uid and password are handed on as retrieve. The
				// same uid gives bind, and a missing uid or password gives login.
				if (!uid.equals(PhoneSystemStatus.getUserId())) {
					data.setBindType(UserPropertyData.BindType.retrieve);
					data.setUid(uid);
					data.setPassword(pw);
				} else {
					data.setBindType(UserPropertyData.BindType.bind);
				}
			} else {
				data.setBindType(UserPropertyData.BindType.login);
			}
			IProtocolCallBack callBack = getProtocolCallback();
			callBack.handleSimpleData(data);
			status = true;
		} else {
			getProtocolCallback().handleError();

		}

		return status;
	}
}
