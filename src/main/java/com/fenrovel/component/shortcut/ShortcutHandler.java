/*
 * Creates and removes the launcher shortcut that opens a fixed activity of this app. addShortcut
 * first broadcasts the uninstall-shortcut action with its package name, so ShortCutReceiver
 * instances in other packages delete their shortcuts. It then schedules creation ten seconds later
 * on ThreadHelper. Both creation and removal build the target intent through getIntent. getIntent
 * returns null unless a context and SuicideManager's current activity exist, and on null nothing
 * is sent.
 */
package com.fenrovel.component.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.planting.utils.ResourceUtils;
import com.selrorix.R;

public class ShortcutHandler extends AbstractShortcutHandler {
    private static ILogger log = LoggerFactory.getLogger(ShortcutHandler.class);
    private static ShortcutHandler instance = null;

    public synchronized static ShortcutHandler getInstance() {
        if (instance == null) {
            instance = new ShortcutHandler();
        }
        return instance;
    }

    private ShortcutHandler() {
    }

    /**
     * Returns the explicit MAIN intent used for both creating and removing the shortcut.
     * delShortcut sends this same intent as EXTRA_SHORTCUT_INTENT, so the component and extras set
     * here are shared by both paths.
     */
    private Intent getIntent(Context context) {
        Intent intent = null;

        if (context == null) {
            log.warn("[ShortcutHandler] [getIntent(Context)] [parameter: context is null]");
        } else if (SuicideManager.instance().getCurrentActivity() == null) {
            log.warn("[ShortcutHandler] [getIntent(Context)] [SuicideManager.instance().getCurrentActivity() is null]");
        } else {
            String appClass = "com.selrorix.FenrovelActivity";

            log.debug("shortcut:{},{}", context.getPackageName(), appClass);

            ComponentName comp = new ComponentName(context.getPackageName(), appClass);
            intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);

            // Only launches that go through this shortcut intent carry this extra.
            intent.putExtra("entrance_is_shortcut", true);
        }

        return intent;
    }

    public void addShortcut() {
        final Context context = ApplicationStatus.getContext();

        if (ResourceUtils.isDependenceResouceVersion()) {
            Intent intent = new Intent(ShortCutReceiver.ACTION_UNINSTALL_SHORTCUT);
            intent.putExtra("packagename", context.getPackageName());

            context.sendBroadcast(intent);
            log.info("com.selrorix.wallpaper.shortcut.UNINSTALL_SHORTCUT send");

            final String name = context.getString(R.string.shortcut_name);
            final Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_lib);
            final Intent shortcutIntent = getIntent(context);

            if (shortcutIntent == null) {
                log.error("shortcut intnet is null,return");
            } else {
                final Context iContext = context;
                // The post delay is 10000 ms, so creation runs ten seconds after the uninstall
                // broadcast. Name, icon and intent are captured as finals for the Runnable.
                ThreadHelper.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        createShortCut(iContext, shortcutIntent, name, false, icon);
                        log.info("com.android.launcher.action.INSTALL_SHORTCUT send");
                    }
                }, 10000);
            }
        }
    }

    void delShortcut(Context context) {
        if (context != null) {
            // Uses the legacy launcher uninstall action and names the shortcut with the same
            // string resource used at creation. If getIntent returns null, no broadcast is sent.
            Intent delIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            delIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.shortcut_name));

            Intent intent = getIntent(context);
            if (intent != null) {
                delIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                log.debug("delete shortcut intent:{}", intent);
                context.sendBroadcast(delIntent);
            }
        }
    }
}
