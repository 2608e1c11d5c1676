/*
 * Decides whether to show the Google Play prompt. A caller gets the singleton through getTrigger,
 * which fills in the application context on first use, and takes its IJumpListener. Each signal
 * shows GooglePlayAlertDialog only when no visit is recorded in preferences, Google Play is
 * installed, a Google account exists and the channel ID passes checkLocal. The public package
 * queries reuse the same context and scan the full installed-package list.
 */
package com.fenrovel.component.market;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.PetSysStatusPreferences;

import java.util.List;

/**
 * google play触发器，用于整个安装到使用过程中需要检测的事情
 */
public final class GooglePlayTrigger {
    private static ILogger log = LoggerFactory.getLogger(GooglePlayTrigger.class);
    private static final String GOOGLEPLAY = "com.android.vending";
    private static final int CHANNELID = 1008;
    private static GooglePlayTrigger instance = new GooglePlayTrigger();
    private Context context;
    /**
     * Synchronized on the listener object, so concurrent signals run the checks one at a time; the
     * signal type is ignored.
     */
    private IJumpListener listener = new IJumpListener() {
        public synchronized void signal(JumpSignalType type) {
            if (!hasVisited() && checkGooglePlay()) {
                jump();
            }
        }
    };

    private GooglePlayTrigger() {
    }

    public static GooglePlayTrigger getTrigger() {
        // The fallback runs only while context is null, so an explicit initialize call made
        // beforehand takes precedence.
        if (instance != null && instance.context == null) {
            initialize(ApplicationStatus.getContext());
        }
        return instance;
    }

    public static void initialize(Context context) {
        if (instance != null) {
            instance.context = context;
        }
    }

    private void jump() {
        log.info("starting to jump");
        GooglePlayAlertDialog dialog = new GooglePlayAlertDialog(context);
        dialog.show();
    }


    public IJumpListener getJumpListener() {
        return listener;
    }

    private boolean checkGooglePlay() {
        // && short-circuits in this order, so a missing Play Store skips the account lookup and
        // the channel check.
        return isGooglePlayInstalled() && checkGoogleAccount() && checkLocal();
    }

    /**
     * Needs context already set, which getTrigger ensures; returns true at the first package whose
     * name equals the Play Store package.
     */
    public boolean isGooglePlayInstalled() {
        boolean result = false;
        List<PackageInfo> packages =
                context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GOOGLEPLAY)) {
                result = true;
                break;
            }
        }
        if (result) {
            log.info("GooglePlay Installed!!");
        } else {
            log.error("GooglePlay isn't Installed");
        }
        return result;
    }

    /**
     * Returns 0 when the Play Store is not installed.
     */
    public int getGooglePlayVersion() {
        int result = 0;
        List<PackageInfo> packages =
                context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GOOGLEPLAY)) {
                result = packageInfo.versionCode;
                break;
            }
        }
        return result;
    }
    /**
     * Returns an empty string when the Play Store is not installed.
     */
    public String getGooglePlayVersionName() {
        List<PackageInfo> packages =
                context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GOOGLEPLAY)) {
                return packageInfo.versionName;
            }
        }
        return "";
    }

    /**
     * Any exception from the account lookup is logged and yields false.
     */
    public boolean checkGoogleAccount() {
        boolean result = false;
        try {
            Account[] accounts =
                    AccountManager.get(context).
                            getAccountsByType("com.google");
            if (accounts.length > 0) {
                log.info("check account of Google,OK");
                result = true;
            } else {
                log.error("GooglePlay has't account of Google");
            }
        } catch (Exception e) {
            log.error("GooglePlay has't account of Google", e);
        }

        return result;
    }

    private boolean checkLocal() {
        boolean result = false;
        long id = ApplicationStatus.getInstance().getChannel();
        // Both conditions must hold. For example, 5000000000001008 passes because it is at least
        // 5000000000000000 and leaves remainder 1008. 5000000000002008 fails because its remainder
        // is 2008.
        if (id >= 5000000000000000L && id % 10000L == CHANNELID) {
            log.info("channelId is OK,id= " + id);
            result = true;
        } else {
            log.warn("channelId is worng!! id= " + id);
        }
        return result;
    }

    private boolean hasVisited() {
        boolean result = false;
        // Once the alert records a visit, every later signal stops here.
        if (PetSysStatusPreferences.getInstance().hasVisitedGooglePlay()) {
            log.warn("has Visited GooglePlay,can't visit again");
            result = true;
        } else {
            log.info("hasn't Visited GooglePlay,frist visit");
        }
        return result;
    }

    /**
     * Unlike the other package checks, a null context is logged and gives false instead of
     * failing.
     */
    public boolean isPackageInstalled(String packageName){
    	boolean result = false;
        if(context != null){
        	PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(packageName)) {
                    result = true;
                    break;
                }
            }
        }else{
        	log.error("no context!!");
        }
        return result;
    }
}
