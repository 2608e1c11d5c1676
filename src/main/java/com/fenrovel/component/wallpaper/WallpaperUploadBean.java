/*
 * Carries one wallpaper upload between the caller, WallpaperUploadHandler and its protocol
 * callback. The caller sets the paper id, name, over and share flags. The callback writes success,
 * server_id, needUploadFile and the source data returned by the server. The handler reads those
 * fields back after each blocking request.
 */
package com.fenrovel.component.wallpaper;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;

public class WallpaperUploadBean {
	
	/**
	 * Set true only when a successful first reply carries flag "1". That sends the handler on to
	 * upload the files.
	 */
	private boolean needUploadFile;
  
	/**
	 * The handler resets this to false before its confirming request, so afterwards it reflects
	 * only that second reply.
	 */
	private boolean success;
	private String shareMsg;
	private String shareUrl;
	private String name;
	/**
	 * Chooses the first request's type: "2" when true, "1" otherwise.
	 */
	private boolean over;
	private String paperId;
	/**
	 * Sent as share "1" when true, "0" otherwise.
	 */
	private boolean share;
	/**
	 * Starts true, unlike the other flags, which start false.
	 */
	private boolean isUpload = true;
	/**
	 * Source data from the server reply; its thumbnail and resource images carry the URLs the
	 * files are uploaded to.
	 */
	private WallpaperSourceData resultWallpaperSourceData;
	
	/**
	 * Server id from the latest successful reply, later stored as the paper's diy id.
	 */
	private String server_id;
	

	
	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public String getShareMsg() {
		return shareMsg;
	}
	
	public void setShareMsg(String shareMsg) {
		this.shareMsg = shareMsg;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isOver() {
		return over;
	}
	
	public void setOver(boolean over) {
		this.over = over;
	}
	
	public String getPaperId() {
		return paperId;
	}
	
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public WallpaperSourceData getResultWallpaperSourceData() {
		return resultWallpaperSourceData;
	}
	public void setResultWallpaperSourceData(
			WallpaperSourceData resultWallpaperSourceData) {
		this.resultWallpaperSourceData = resultWallpaperSourceData;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean isShare() {
		return share;
	}
	public void setShare(boolean share) {
		this.share = share;
	}
	public boolean isNeedUploadFile() {
		return needUploadFile;
	}
	public void setNeedUploadFile(boolean processNeedUpload) {
		this.needUploadFile = processNeedUpload;
	}
	public String getServer_id() {
		return server_id;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	
	
	
	
}
