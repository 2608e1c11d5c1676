/*
 * Mutable holder for one image folder: its name, directory path, a sample image path and a count,
 * filled through setters and read back through getters.
 */
package com.fenrovel.planting.utils;

public class FolderItemInfo {
    private String mFolderName;

    private String mFolderPath;

    private String mFolderThumbnailPath;

    /**
     * Defaults to 0; ImageUtils.getMediaFolder never sets it, so folders built there report 0.
     */
    private int mFolderContainNum;

    public int getFolderContainNum() {
        return mFolderContainNum;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public String getFolderThumbnailPath() {
        return mFolderThumbnailPath;
    }

    public void setFolderContainNum(int folderContainNum) {
        mFolderContainNum = folderContainNum;
    }

    public void setFolderName(String folderName) {
        mFolderName = folderName;
    }

    public void setFolderPath(String folderPath) {
        mFolderPath = folderPath;
    }

    public void setFolderThumbnailPath(String folderThumbnailPath) {
        mFolderThumbnailPath = folderThumbnailPath;
    }

}
