/*
 * Drives connectivity changes through the ConnectivityManager shadow and a CONNECTIVITY_ACTION
 * broadcast, then reads back the latest dialog the app has shown. The single test opens the race
 * screen on Wi-Fi and builds a download group. It then checks the mobile-data prompt, the
 * no-network warning, and that a return to Wi-Fi clears the group's mobile-data flag.
 */
package com.fenrovel.connection.http.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.pelvador.game.race.R;
import com.pelvador.game.race.GameActivity;
import com.pelvador.game.race.RaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone's network changes to type (-1: none) and the system says so. */
	private Dialog networkChange(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A type of -1 sets a null active network, which stands for no connection; any other type
		// gets a connected NetworkInfo of that type.
		shadowOf(connectivity).setActiveNetworkInfo(type == -1 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Delivers the queued broadcast and runs whatever it posts, so a dialog it opens is
		// already shown before it is read.
		ShadowLooper.idleMainLooper();
		// If the change opens no dialog, this is whichever dialog was shown last, or null if none
		// was.
		return ShadowDialog.getLatestDialog();
	}

	private String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString();
	}

	@Test
	public void theDownloadsAskBeforeMobileDataAndWarnWhenTheNetworkGoes() throws Exception {
		// the race screen in front
		RaceHost.installController();
		Robolectric.buildActivity(GameActivity.class).setup();
		// Puts the phone on Wi-Fi before the group exists, so the mobile change below is a switch
		// away from Wi-Fi.
		networkChange(ConnectivityManager.TYPE_WIFI);
		DownloadTaskGroup group = DownloadTaskManager.getManager().buildDownloadTask(new DownloadTaskManager.Builder()
				.setTaskID("101").setUrl("paper/101/101.zip.vlp").setPath("download/101.zip"));

		Dialog ask = networkChange(ConnectivityManager.TYPE_MOBILE);
		assertEquals(app.getString(R.string.notification_download_not_wifi_alert_message), message(ask));
		ask.dismiss();

		Dialog warn = networkChange(-1);
		assertEquals(app.getString(R.string.notification_download_no_network_alert_message), message(warn));
		warn.dismiss();

		// Set by hand so that the assertion after the Wi-Fi change shows that change resetting it.
		group.setCanDownloadInGprs(true);
		networkChange(ConnectivityManager.TYPE_WIFI);
		assertFalse(group.isCanDownloadInGprs());
	}
}
