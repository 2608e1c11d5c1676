/*
 * An abstract base activity that ties each lifecycle step to shared app services. Creation sends a
 * package-scoped foreground broadcast and registers with SuicideManager. Start and stop report
 * statistics and notify SuicideManager. Resume makes this the current activity and binds the
 * shared VLAlerter to it, while pause dismisses alerts. Destroy clears the current activity and
 * the alerter only if they still point at this instance, since a newer activity may already have
 * taken them over.
 */
package com.selrorix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.stat.UAFunction;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.ui.alert.VLAlerter;

@SuppressLint("HandlerLeak")
public abstract class SelrorixRootActivity extends FragmentActivity {

    private ILogger log = LoggerFactory.getLogger(SelrorixRootActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setPackage keeps this broadcast inside the app.
        sendBroadcast(new Intent("com.selrorix.foreground.start").setPackage(getPackageName()));

        SuicideManager.instance().onActivityCreate(this);
        log.debug("__root_onCreate(){}", this);

        UAFunction.createUA("activity_oncreate").append("name", this.getClass().getName())
                .commit();
    }

    public boolean isPushToStack() {
        return false;
    }

    @Override
    protected void onStart() {

        super.onStart();

        UAFunction.onStart(this.getClass().getSimpleName(), this);
        log.debug("__root_onStart(){}", this);
        SuicideManager.instance().onActivityStart();
    }

    @Override
    protected void onResume() {
        log.debug("__root_onResume(){}", this);
        super.onResume();

        // Each resume rebinds the singleton alerter, so alerts appear over the most recently
        // resumed activity.
        VLAlerter.getInstance().initializeByContext(this);
        SuicideManager.instance().setCurrentActivity(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        log.debug("__root_onNewIntent(){}", this);
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        log.debug("__root_onPause(){}", this);

        // Dismissal happens before super.onPause, so no alert tied to this activity stays up after
        // it leaves the foreground.
        VLAlerter.getInstance().dismiss();

        super.onPause();

    }

    @Override
    protected void onStop() {
        log.debug("__root_onStop(){}", this);
        super.onStop();

        UAFunction.onStop(this);

        SuicideManager.instance().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        log.debug("__root_onDestroy(){} VLAlerter.getInstance().getContext()={}", this,
                VLAlerter.getInstance().getContext());
        super.onDestroy();

        SuicideManager.instance().onActivityDestory(this);
        if (this == SuicideManager.instance().getCurrentActivity()) {
            SuicideManager.instance().setCurrentActivity(null);
        }

        // The alerter is reset to a null context only if it is still bound here, so a later
        // activity's binding is left alone.
        if (VLAlerter.getInstance().getContext() == this) {
            VLAlerter.getInstance().dismiss();
            VLAlerter.getInstance().initializeByContext(null);

        }

        // Requests a garbage collection after teardown; the runtime may ignore the request.
        Runtime.getRuntime().gc();

    }

    public String getCurrentLiveWallpaperName() {
        return Utility.getCurrentLiveWallpaperName(this);
    }
}
