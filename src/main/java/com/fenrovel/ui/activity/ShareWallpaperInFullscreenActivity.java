/*
 * Share activity variant that passes an extra false argument to WallpaperShareHandler.share. Its
 * preShare only defers to the parent's empty hook.
 */
package com.fenrovel.ui.activity;

import com.fenrovel.ui.share.AbstractWallpaperShareListener;
import com.fenrovel.ui.share.WallpaperShareHandler;

public class ShareWallpaperInFullscreenActivity extends ShareWallpaperActivity{

    @Override
    protected void share(String paperID, String title, String content, AbstractWallpaperShareListener listener) {
        WallpaperShareHandler.getHandler().share(paperID, title, content, listener,false);
    }

    @Override
    protected void preShare() {
        super.preShare();
    }

}
