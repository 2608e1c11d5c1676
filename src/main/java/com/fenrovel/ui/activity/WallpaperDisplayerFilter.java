/*
 * Plain holder of four display and loading flags, with getters and setters. Size display starts
 * true, while name display, server-list fetch and XML download start false. Nothing in this class
 * reads the flags, so their effect lies with callers.
 */
package com.fenrovel.ui.activity;

public class WallpaperDisplayerFilter {
    private boolean isDisplaySize = true;
    private boolean isDisplayName;
    private boolean needGetListFromServer;
    private boolean downloadXml = false;

    public boolean isDownloadXml() {
        return downloadXml;
    }

    public void setDownloadXml(boolean downloadXml) {
        this.downloadXml = downloadXml;
    }

    public boolean isDisplayName() {
        return isDisplayName;
    }

    public void setDisplayName(boolean isDisplayName) {
        this.isDisplayName = isDisplayName;
    }

    public boolean isNeedGetListFromServer() {
        return needGetListFromServer;
    }

    public void setNeedGetListFromServer(boolean needGetListFromServer) {
        this.needGetListFromServer = needGetListFromServer;
    }

    public boolean isDisplaySize() {
        return isDisplaySize;
    }

    public void setDisplaySize(boolean isDisplaySize) {
        this.isDisplaySize = isDisplaySize;
    }

}
