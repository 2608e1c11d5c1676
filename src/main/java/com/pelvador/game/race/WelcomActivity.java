/*
 * Splash activity. It shows the welcome layout and disables SuicideManager, then on a one-off
 * background thread records the application with ApplicationStatus, starts GameActivity, finishes
 * itself and quits the thread.
 */
package com.pelvador.game.race;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;

public class WelcomActivity extends Activity {

	private ILogger log = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		SuicideManager.setEnable(false);

		final HandlerThread handlerThread = new HandlerThread("init");
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs before GameActivity starts, so ApplicationStatus is set up by the time
				// GameActivity reads screen sizes from it.
				ApplicationStatus.onCreated(getApplicationContext());
				LoggerFactory.getLogger("WelcomActivity").debug("ApplicationStatus.onCreated");
				Intent intent = new Intent(WelcomActivity.this,GameActivity.class);
				startActivity(intent);
				finish();
				// Quitting after the single posted task ends the thread's looper, so the init
				// thread does not outlive this start-up work.
				handlerThread.quit();
			}
		});

	}
}
