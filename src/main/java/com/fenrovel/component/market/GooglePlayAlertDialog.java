/*
 * Shows a prompt asking the user to go to Google Play for this app. show() posts a message to a
 * handler bound to the main looper, so the alert is built on the main thread whichever thread
 * calls show(). On confirm, the listener opens the app's store page. On confirm, negative or
 * cancel, it records a rate_app event and marks Google Play as visited in preferences.
 */
package com.fenrovel.component.market;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.PetSysStatusPreferences;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.ui.alert.IAlertEventListener;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlerter;
import com.selrorix.R;

class GooglePlayAlertDialog {
	private static ILogger log = LoggerFactory.getLogger(GooglePlayAlertDialog.class);
	private MyHandler handler;

	GooglePlayAlertDialog(Context context) {
		handler = new MyHandler(context);
	}

	void show() {
		log.info("send handler,prepare to show dialog!");
		// The message carries no data; any message reaching the handler shows the dialog.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 继承Handler类，处理显示对话框事件
	 * */
	private static class MyHandler extends Handler {
		private Context context;

		public MyHandler(Context context) {
			super(context.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			log.info("receive msg,handle showing message!");
			VLAlertBundle bundle = new VLAlertBundle();
			// positive (1) | negative (4)
			bundle.setButtonEnableValue(5);
			bundle.setCancelable(true);
			bundle.setMessage(context.getString(R.string.google_play_message));
			bundle.setTitle(context.getString(R.string.google_play_title));
			// Button IDs 1 and 4 match the bitmask above and the cases in onButtonClicked.
			bundle.setButtonText(1, context.getString(R.string.google_play_confirm));
			bundle.setButtonText(4, context.getString(R.string.google_play_cancel));

			VLAlerter alerter = VLAlerter.getInstance();
			IAlertEventListener alertEventListener = new AlertEventListener(context);
			log.info("[google play] alertDialog show!");
			alerter.alertDialog(0, bundle, false, alertEventListener);
			super.handleMessage(msg);
		}
	}

	private static class AlertEventListener implements IAlertEventListener {
		private static ILogger log = LoggerFactory.getLogger(AlertEventListener.class);
		private Context context;

		public AlertEventListener(Context context) {
			this.context = context;
		}

		/**
		 * Only IDs 1 and 4 are expected; any other value throws an Error before anything is
		 * recorded.
		 */
		public void onButtonClicked(int buttonClicked) {
			switch (buttonClicked) {
				case 1:
					log.info("confirm to jump!!");
					Uri uri = Uri.parse("market://details?id=" + ApplicationStatus.getInstance().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					SelrorixFunction.appendUA("rate_app","1","0");
					// The visit is marked before startActivity, so it counts even if the store
					// cannot be opened.
					markVisit();
					// An explicit component sends the intent straight to the Play Store's
					// activity. If that activity is absent, ActivityNotFoundException leads to the
					// update toast below.
					goToMarket.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
					goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						log.error("", e);
						Toast.makeText(context, R.string.google_play_please_update, Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					log.info("cancel jumping by ALERT_BUTTON_NEGATIVE!!");
					SelrorixFunction.appendUA("rate_app","0","0");
					markVisit();
					break;
				default:
					throw new Error("AlertEventListener must't catch here");
			}
		}

		public void onCancel() {
			SelrorixFunction.appendUA("rate_app","0","0");
			markVisit();
			log.info("cancel jumping !!");
		}

		/**
		 * Records the visit through PetSysStatusPreferences; GooglePlayTrigger checks
		 * hasVisitedGooglePlay before prompting again.
		 */
		private void markVisit() {
			PetSysStatusPreferences.getInstance().visitGooglePlay();
			log.info("has Visited GooglePlay,mark this visit");
		}
	}
}
