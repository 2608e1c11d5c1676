/*
 * Plain holder pairing an item id with the path or URL of its thumbnail, filled and read by
 * MaterialArtworkAdapter.
 */
package com.fenrovel.ui.activity;

public class FlashType
{
  private String mId;
  private String mthumbnail_path;
  
  public String getmId()
  {
	return mId;
  }
  public void setmId(String mId)
  {
	this.mId = mId;
  }
  public String getMthumbnail_path()
  {
    return this.mthumbnail_path;
  }
  public void setMthumbnail_path(String mthumbnail_path)
  {
    this.mthumbnail_path = mthumbnail_path;
  }
}
