/*
 * Listens to the start animation on a wallpaper image. When it starts, it flags the adapter, tells
 * the adapter's inner view that a download begins, removes the image from the adapter's animation
 * list, starts downloading the item's resources with the adapter's tag, and calls setProgress(2,
 * 5) on the progress bar. When it ends, it plays endAnimation on the same image.
 */
package com.fenrovel.ui.adapter;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.ui.BaseInnerView;
import com.fenrovel.ui.WallpaperResouceDownloadManager;

public class OnAnimationStartListener
  implements Animation.AnimationListener
{
	
	private ILogger log = LoggerFactory.getLogger(getClass());
  private WallpaperLocalData wallpaperItemData;
  private ImageView wallpaperView;
  private Animation endAnimation;
  private WallpaperListAdapter adapter;
  
  public OnAnimationStartListener(ImageView wallpaperView, WallpaperLocalData wallpaperItemData, Animation endAnimation, WallpaperListAdapter adapter)
  {
	this.wallpaperItemData = wallpaperItemData;
	this.wallpaperView = wallpaperView;
	this.endAnimation = endAnimation;
	this.adapter = adapter;
  }
  
  public void onAnimationEnd(Animation animation)
  {
	// Chains the second animation, so the two play back to back on one view.
	this.wallpaperView.startAnimation(this.endAnimation);
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation)
  {
	this.log.debug("thread.name" + Thread.currentThread().getName());
	this.adapter.setAnimationStartFlag();
	if (this.adapter.getOnAnimationInnerView() != null) {
	  ((BaseInnerView)this.adapter.getOnAnimationInnerView()).noticeStartDownload();
	}
	if (this.wallpaperView != null) {
	  this.adapter.removeAnimationList(this.wallpaperView);
	}
	// The download starts when the animation begins, not after it ends.
	WallpaperResouceDownloadManager.getInstance().downloadWallpaperResouce(this.wallpaperItemData, this.adapter.getTag(), null);
	if (this.adapter.getProgressBarView() != null) {
	  this.adapter.getProgressBarView().setProgress(2, 5);
	}
  }
}
