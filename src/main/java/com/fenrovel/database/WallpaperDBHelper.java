/*
 * Opens the release type's default database file, whose name is requested with a null key, and
 * registers the wallpaper-related handlers. DBHelper creates and upgrades those handlers in the
 * order they are listed here.
 */
package com.fenrovel.database;

import android.content.Context;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.Product;
import com.fenrovel.database.table.SequenceDatabase;
import com.fenrovel.database.table.ThemeZTEDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperResourceDatabase;
import com.fenrovel.database.table.WallpaperTagDatabase;

import java.util.List;

class WallpaperDBHelper extends DBHelper {

    WallpaperDBHelper(Context context, PhoneSystemStatus.ReleaseType releaseType, int db_version) {
        super(context, releaseType.getDBName(null), db_version);
    }

    @Override
    protected void buildDatabaseList(List<Database> list) {
        list.add(new WallpaperTagDatabase());
        list.add(new WallpaperResourceDatabase());
        list.add(new WallpaperDatabase());
        // ThemeZTEDatabase is added only when this product flag is enabled. Otherwise its table is
        // neither created nor upgraded through this helper, and DatabaseProvider.getThemeDatabase
        // returns null.
        if (Product.ztetd.isEnable()) {
            list.add(new ThemeZTEDatabase());
        }
        list.add(new SequenceDatabase());
    }

}
