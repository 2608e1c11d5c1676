package com.selrorix.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The system's part for a broadcast from outside the app: it reaches each receiver that the
 * manifest declares for it (the filters' actions and data), a new instance each time, with the
 * intent naming that receiver. Robolectric's own delivery to manifest receivers ignores the
 * filters' data.
 */
final class SystemBroadcasts {

	private SystemBroadcasts() {
	}

	static void send(Intent intent) throws ReflectiveOperationException {
		Application app = RuntimeEnvironment.getApplication();
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
					.getDeclaredConstructor().newInstance();
			receiver.onReceive(app, new Intent(intent).setComponent(new ComponentName(app, info.activityInfo.name)));
		}
		ShadowLooper.idleMainLooper();
	}
}
