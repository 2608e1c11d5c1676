/*
 * Handles the engine's "weixin" event by running the one-touch follow for an account and returning
 * whether it worked. Any other action name gives a null result.
 */
package com.fenrovel.component.wallpaper.jni;

import android.text.TextUtils;

import com.fenrovel.planting.utils.WeixinUtil;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

public class WeixinEventHandler implements ICrossEventHandler {

	@Override
	public DDAction callJava(ActionMap action) {
		String method = action.getAction();
		
		if ("one_touch_following".equals(method)) {
			StringAction weixinIdAction = (StringAction) action.getValueByKey("weixin_id");
			StringAction weixinUrlAction = (StringAction) action.getValueByKey("weixin_url");
			
			boolean result;
			// If either the id or the URL value is empty, the fixed example account and URL are
			// used instead of the supplied values.
			if (TextUtils.isEmpty(weixinIdAction.getValue()) || TextUtils.isEmpty(weixinUrlAction.getValue())) {
				result = WeixinUtil.oneTouchFollowing("example_account", "http://weixin.qq.com/r/exampleCode");
			} else {
				result = WeixinUtil.oneTouchFollowing(weixinIdAction.getValue(), weixinUrlAction.getValue());
			}
			
			return new BooleanAction(result);
		}

		return null;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.weixin;
	}

}
