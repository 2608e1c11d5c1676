/*
 * Listens for the app's own uninstall-shortcut broadcast. When that broadcast names a different
 * package, it removes this package's launcher shortcut through ShortcutHandler.
 * ShortcutHandler.addShortcut sends the broadcast, with its own package name, before it creates a
 * shortcut.
 */
package com.fenrovel.component.shortcut;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

public class ShortCutReceiver extends SelrorixBroadcastReceiver {

    static final String ACTION_UNINSTALL_SHORTCUT = "com.selrorix.wallpaper.shortcut.UNINSTALL_SHORTCUT";
    private static ILogger log = LoggerFactory.getLogger(ShortCutReceiver.class);

    @Override
    public void doReceive(Context context, Intent intent) {
        String action = intent.getAction();
        log.info("receive a broadcast,action:{}", action);

        if (ACTION_UNINSTALL_SHORTCUT.equals(action)) {
            String packagename = intent.getStringExtra("packagename");
            log.debug("shortcut:packagename :{};thispackagename:{}", packagename, context.getPackageName());

            // A null sender is ignored, and so is a broadcast naming this package, so an app's
            // announcement does not delete its own shortcut.
            if (packagename != null && !packagename.equals(context.getPackageName())) {
                try {
                    ShortcutHandler.getInstance().delShortcut(context);
                } catch (Exception e) {
                    log.warn("", e);
                }
            }
        }
    }
}
