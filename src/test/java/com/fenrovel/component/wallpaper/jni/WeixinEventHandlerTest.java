/*
 * Checks the weixin service's one_touch_following call, whose BooleanAction reply says whether the
 * account screen was opened. Because follow builds the same request every time, the only
 * difference between the two calls is whether the com.tencent.mm package is installed.
 */
package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeixinEventHandlerTest {

	/**
	 * Builds the request with weixin_id and weixin_url, sends it, and unwraps the boolean reply.
	 */
	private static boolean follow() {
		ActionMap follow = new ActionMap();
		follow.setAction("one_touch_following");
		follow.put("weixin_id", "race_club");
		follow.put("weixin_url", "http://weixin.qq.com/r/race_club");
		return ((BooleanAction) C2JavaFacade.getInstance().calljavaService("weixin", follow)).getBooleanValue();
	}

	/** Without WeChat nothing opens; with it, its account screen opens on the script's account. */
	@Test
	public void oneTouchFollowingOpensTheAccountInWeChat() {
		assertFalse(follow());

		// Adding a PackageInfo for com.tencent.mm to the shadow package manager is what changes
		// the reply to true. The second call then starts an activity whose action is the weixin_id
		// and whose component class is that package's LauncherUI.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.versionCode = 360;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		assertTrue(follow());
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("race_club", opened.getAction());
		assertEquals("com.tencent.mm.ui.LauncherUI", opened.getComponent().getClassName());
	}
}
