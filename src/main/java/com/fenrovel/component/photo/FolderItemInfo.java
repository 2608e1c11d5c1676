/*
 * Holds one image folder for display: its bucket name, directory path, a thumbnail image path and
 * an image count.
 */
package com.fenrovel.component.photo;

public class FolderItemInfo {
	
	private String mFolderName;
	
	/**
	 * As filled by getMediaFolder, the parent directory without a trailing slash.
	 */
	private String mFolderPath;
	
	/**
	 * Full path of one image file in the folder; getMediaFolder uses the first image the media
	 * query returns.
	 */
	private String mFolderThumbnailPath;
	
	/**
	 * Stays 0 unless setFolderContainNum is called.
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
		this.mFolderContainNum = folderContainNum;
	}

	public void setFolderName(String folderName) {
		this.mFolderName = folderName;
	}

	public void setFolderPath(String folderPath) {
		this.mFolderPath = folderPath;
	}

	public void setFolderThumbnailPath(String folderThumbnailPath) {
		this.mFolderThumbnailPath = folderThumbnailPath;
	}
	

}
