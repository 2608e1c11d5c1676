/*
 * Assistant that calls init() when constructed and overrides setWallpaper with an empty body, so
 * that call does nothing.
 */
package com.fenrovel.wallpaper.support;

class VisibleWallpaperAssistant extends AbstractAssistant {

    VisibleWallpaperAssistant() {
        init();
    }

    @Override
    public String toString() {
        return "VisibleWallpaperAssistant";
    }

    @Override
    protected void setWallpaper(String paperID, boolean preview) {
    }
}
