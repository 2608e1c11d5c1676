/*
 * Runs a device vibration when the engine sends a vibrate event, but only if a vibrator service
 * exists and the user's vibrate setting is on. The duration comes from the event's "duration"
 * entry, with a default when that entry is absent, and the caller always gets a true result back.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.os.Vibrator;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.SettingPreference;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;

public class ViberateMediaEventHandler implements ICrossEventHandler {
	
	private Vibrator mVibrator = null;
	
	public ViberateMediaEventHandler() {
		mVibrator = (Vibrator) ApplicationStatus.getContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public DDAction callJava(ActionMap action) {
		if (mVibrator != null) {
			if(SettingPreference.getInstance().isViberate()){
				IntegerAction integerAction = (IntegerAction) action.getValueByKey("duration");
				if (integerAction != null) {
					LoggerFactory.getLogger(getClass()).info("vibrator action:{}", integerAction.getIntValue());
					mVibrator.vibrate(integerAction.getIntValue());
				} else {
					// With no "duration" entry the vibration lasts 100 milliseconds.
					mVibrator.vibrate(100);
				}
			}else{
				LoggerFactory.getLogger(getClass()).info("vibrator is off");
			}
		} else {
			LoggerFactory.getLogger(getClass()).info("vibrator is null");
		}
		// Returns true in every branch, even when nothing vibrated, so the caller cannot tell from
		// the result whether the device vibrated.
		return new BooleanAction(true);
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.viberate;
	}

}
