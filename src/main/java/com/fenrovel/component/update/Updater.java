/*
 * Callback contract for an update run: showing, updating and closing a progress dialog, reporting
 * each outcome, and getting a yes-or-no answer from alertApk.
 */
package com.fenrovel.component.update;

import android.content.DialogInterface;

interface Updater {
	public void setProgressBar(int value);

	public void setProgressBar(int value, boolean auto);

	public void error(String error);

	public boolean alertApk(String config);

	public void latest();

	public void success();

	public void downloadFailure();

	public void showProgressBar(boolean auto, DialogInterface.OnCancelListener listener);

	public void shundownProgressBar();
}
