/*
 * Mutable pair of strings, a paper id and a file hash, kept from before a photo zoom; both start
 * null until set.
 */
package com.fenrovel.ui.activity.photo;

/**
 * 照片缩放前的信息
 */
public class PhotoZoomInfo {

	private String beforeZoomPaperId;
	
	private String beforeZoomFileHash;

	public String getBeforeZoomPaperId() {
		return beforeZoomPaperId;
	}

	public void setBeforeZoomPaperId(String beforeZoomPaperId) {
		this.beforeZoomPaperId = beforeZoomPaperId;
	}

	public String getBeforeZoomFileHash() {
		return beforeZoomFileHash;
	}

	public void setBeforeZoomFileHash(String beforeZoomFileHash) {
		this.beforeZoomFileHash = beforeZoomFileHash;
	}
}
