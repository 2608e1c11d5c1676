/*
 * Shows update feedback for a user-started update. Each outcome callback (error, latest, success,
 * download failure) closes the progress dialog and then posts an alert to the main thread; all of
 * them do nothing when isAuto() is true. The progressDialog field is shared: showProgressBar
 * creates it once, setProgressBar updates and reshows it, and shundownProgressBar dismisses and
 * clears it. alertApk instead shows its dialog on the caller's thread and returns whether the
 * positive button was chosen.
 */
package com.fenrovel.component.update;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlertResult;
import com.fenrovel.ui.alert.VLAlerter;
import com.fenrovel.ui.progress.VLProgressDialog;
import com.selrorix.R;

class ManualUpdater extends AbstractUpdater {

	private ILogger log = LoggerFactory.getLogger(getClass());

	private VLProgressDialog progressDialog = null;

	private Handler mMainHandler = null;
	
	public ManualUpdater() {
		// Bound to the main Looper, so the posted alert runnables run on the UI thread whatever
		// thread calls the callbacks.
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void error(final String error) {
		if (!this.isAuto()) {
			final VLAlertBundle alertBuddle = new VLAlertBundle();
			alertBuddle.setTitle(ApplicationStatus.getContext().getString(
					R.string.checkupdate));
			// A null error is replaced by the generic download-failed string as the dialog
			// message.
			if (error != null) {
				alertBuddle.setMessage(error);
			} else {
				alertBuddle.setMessage(ApplicationStatus.getContext()
						.getString(R.string.download_file_failed));
			}
			alertBuddle
					.setButtonEnableValue(1);
			// The progress dialog is closed on the calling thread before the alert is queued, so
			// it is gone before the alert appears.
			shundownProgressBar();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					alertBuddle.setStatName("manual_update_error");
					VLAlerter.getInstance().alertDialog(
							6,
							alertBuddle, false, null);
				}
			});
		}
	}

	@Override
	public void latest() {
		if (!this.isAuto()) {
			final VLAlertBundle alertBundle = new VLAlertBundle();
			alertBundle.setTitle(ApplicationStatus.getContext().getString(
					R.string.checkupdate));
			alertBundle.setMessage(ApplicationStatus.getContext().getString(
					R.string.update_noneed));
			alertBundle
					.setButtonEnableValue(1);
			shundownProgressBar();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					alertBundle.setStatName("manual_update_latest");
					VLAlerter.getInstance().alertDialog(
							6,
							alertBundle, false, null);
				}
			});
		}
	}

	@Override
	public void success() {
		if (!this.isAuto()) {
			final VLAlertBundle alertBundle = new VLAlertBundle();
			alertBundle.setTitle(ApplicationStatus.getContext().getString(
					R.string.checkupdate));
			alertBundle.setMessage(ApplicationStatus.getContext().getString(
					R.string.default_update_done));
			alertBundle
					.setButtonEnableValue(1);
			shundownProgressBar();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					alertBundle.setStatName("manual_update_success");
					VLAlerter.getInstance().alertDialog(
							6,
							alertBundle, false, null);
				}
			});
		}
	}

	@Override
	public void downloadFailure() {
		if (!this.isAuto()) {
			final VLAlertBundle alertBundle = new VLAlertBundle();
			alertBundle.setTitle(ApplicationStatus.getContext().getString(
					R.string.checkupdate));
			alertBundle.setMessage(ApplicationStatus.getContext().getString(
					R.string.default_update_failure));
			alertBundle
					.setButtonEnableValue(1);
			shundownProgressBar();
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					alertBundle
							.setStatName("manual_update_download_failure");
					// Unlike the other outcome alerts, this one passes true as the third argument,
					// the same value alertApk uses.
					VLAlerter.getInstance().alertDialog(
							6,
							alertBundle, true, null);
				}
			});
		}
	}

	@Override
	public boolean alertApk(String message) {
		VLAlertBundle bundle = new VLAlertBundle();
		bundle.setMessage(message);
		bundle.setButtonEnableValue(5);
		bundle
				.setTitle(ApplicationStatus.getContext().getString(
						R.string.new_version_update));
		bundle.setStatName("manual_update_alert_apk");
		// Called directly rather than posted, so the caller gets the result from this call and
		// reads its positive-button state.
		VLAlertResult result = VLAlerter.getInstance().alertDialog(
				6, bundle, true, null);
		return result.isPositiveButtonClicked();
	}

	@Override
	public void setProgressBar(int value) {
		this.setProgressBar(value, isAuto());
	}

	@Override
	public void setProgressBar(int value, boolean auto) {
		log.info("[setProgressBar(..)] [value:{}] [auto:{}]", value, auto);
		if (!auto) {
			// Only an existing dialog is updated, and it is reshown if hidden; without a dialog
			// the value is only logged.
			if (progressDialog != null) {
				progressDialog.setProgress(value);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}else
			log.warn("[setProgressBar(..)] [progressDialog:null]");
		}
	}

	@Override
	public void showProgressBar(boolean auto, DialogInterface.OnCancelListener listener) {
		// Because of the null check, repeated calls keep the first dialog and its listener until
		// shundownProgressBar clears the field.
		if (progressDialog == null) {
			String update_str = ApplicationStatus.getContext().getString(
					R.string.checkupdate);
			// Auto mode uses the factory for non-UI threads and does not call show; manual mode
			// builds the dialog directly, tags it and shows it at once.
			if (auto) {
				progressDialog = VLProgressDialog
						.newVLProgressDialogInUnUIThread(false,
								1, true,
								update_str);
				progressDialog.setOnCancelListener(listener);
			} else {
				progressDialog = new VLProgressDialog(false,
						1, true, update_str, "");
				progressDialog.setOnCancelListener(listener);
				progressDialog.setStatName("manual_update");
				progressDialog.show();
			}
		}
	}

	@Override
	public void shundownProgressBar() {
		log.debug("progressDialog.dismiss()");
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next showProgressBar build a fresh dialog and turns
			// repeated shutdown calls into no-ops.
			progressDialog = null;
		}
	}

	@Override
	public void onRun(DownloadTaskGroup group) {
		super.onRun(group);
	}

}
