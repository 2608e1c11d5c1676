/*
 * Builds a launcher shortcut whose launch intent is a MAIN action with a custom category, tied to
 * this app's package, and hands it to the inherited createShortCut along with the shared shortcut
 * name and icon.
 */
package com.fenrovel.component.shortcut;

import android.content.Context;
import android.content.Intent;

import com.selrorix.R;

public class HuaweiShortcutHandler extends AbstractShortcutHandler {

	private static HuaweiShortcutHandler instance;

	public static HuaweiShortcutHandler getInstance() {
		if (instance == null) {
			instance = new HuaweiShortcutHandler();
		}
		return instance;
	}

	private HuaweiShortcutHandler() {

	}

	public void createShortcutToFavorite(Context context) {
		String name = context.getString(R.string.shortcut_name);
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.shortcut_lib);

		Intent intent = new Intent(
				Intent.ACTION_MAIN);
		intent.addCategory("com.selrorix.intent.category.DOWNLOAD_WALLPAPER_FROM_NOTIFICATION");
		// setPackage limits intent resolution to this app, so only its own components that declare
		// the category can answer the shortcut.
		intent.setPackage(context.getPackageName());

		createShortCut(context, intent, name, false, icon);
	}

}
