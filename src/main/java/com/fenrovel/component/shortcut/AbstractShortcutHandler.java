package com.fenrovel.component.shortcut;

import android.content.Context;
import android.content.Intent;

/**
 * Asks the launcher for a home-screen shortcut through its install broadcast.
 */
public abstract class AbstractShortcutHandler {

    /**
     * duplicate false asks the launcher not to add a second shortcut of the same name.
     */
    protected void createShortCut(Context context, Intent shortcutIntent, String name, boolean duplicate,
            Intent.ShortcutIconResource icon) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        intent.putExtra("duplicate", duplicate);
        context.sendBroadcast(intent);
    }
}
