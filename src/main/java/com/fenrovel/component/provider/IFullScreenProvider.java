/*
 * Declares public page list upkeep and lookup by page id, plus calls that open or shrink a
 * full-screen check of the top activity, with or without a target URL.
 */
package com.fenrovel.component.provider;

import android.content.Context;

import com.fenrovel.common.data.simple.local.PublicPageData;

public interface IFullScreenProvider extends IModuleProvider {

	public void notifyHasNew();

	public void updatePublicPageList();

	public PublicPageData getPublicPageData(String publicPageId);

	public void setPublicPageExist(String id);

	public void openFullScreenCheckTopActivity(Context context) ;
	public void shrinkFullScreenCheckTopActivity(Context context) ;
	public void openFullScreenCheckTopActivity(Context context, String target_url);
}
