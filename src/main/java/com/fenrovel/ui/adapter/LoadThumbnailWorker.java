/*
 * Produces the thumbnail bitmap for one wallpaper row off the main thread. doInBackground decodes
 * the thumbnail file at the adapter's thumbnail size and scales it. If decoding yields null, it
 * queues a high-priority download group with a WallpaperDownloadListener, records the group in the
 * adapter's thumbnail task map, and returns null. onPostExecute puts the bitmap on the row only if
 * the row still shows the same thumbnail path. In every case it then removes this position from
 * the adapter's thumbnail array.
 */
package com.fenrovel.ui.adapter;

import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.AbstractThumnailWrapper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.planting.utils.SelrorixAsyncTask;

public class LoadThumbnailWorker
  extends SelrorixAsyncTask<Void, Void, Bitmap>
{
  /**
   * Can be replaced through setItemViewHolder after construction; onPostExecute uses whichever
   * holder is set last.
   */
  private WallpaperListAdapter.ItemViewHolder itemViewHolder;
  /**
   * Set only by setRun and never cleared here, so isRun reports whether the task was marked as
   * started.
   */
  private boolean run;
  private int position;
  private FileData thumbnail;
  private ILogger log = LoggerFactory.getLogger(getClass());
  private WallpaperListAdapter adapter;
  
  protected LoadThumbnailWorker(int position, AbstractThumnailWrapper localData,WallpaperListAdapter adapter,WallpaperListAdapter.ItemViewHolder itemViewHolder)
  {
	this.position = position;
	this.thumbnail = localData.getThumbnail();
	this.adapter = adapter;
	this.itemViewHolder = itemViewHolder;
  }
  
  public void setItemViewHolder(WallpaperListAdapter.ItemViewHolder itemViewHolder)
  {
	this.itemViewHolder = itemViewHolder;
  }
  
  public void setRun()
  {
	this.run = true;
  }
  
  public boolean isRun()
  {
	return this.run;
  }
  
  protected Bitmap doInBackground(Void... params)
  {
	Bitmap bitmap = null;
	log.info("nbg thumbnail position:" + this.position);
	// A null result is treated as the file not being available locally, which triggers a download.
	Bitmap btp = BitmapUtil.decodeBitMap(this.thumbnail.getPath(), this.adapter
		.getThumanailWidth(), this.adapter.getThumanailHeight());
	if (btp == null) {
	  if (btp == null) {
		try
		{
		  DownloadTaskData taskData = new DownloadTaskData();
		  taskData.setFileData(this.thumbnail);
		  DownloadTaskGroup group = DownloadTaskManager.getManager().addTask(taskData);
		  // If addTask returns no group, nothing is queued and the task still returns null.
		  if (group != null)
		  {
			group.setType(DownloadTaskGroup.Type.thumbnail);
			// The path is both the group id and the key in the adapter's task map, so the adapter
			// can find a running download by path.
			group.setId(this.thumbnail.getPath());
			WallpaperDownloadListener listener = new WallpaperDownloadListener(this.thumbnail, this.adapter, this.itemViewHolder);
			group.addListener(listener);
			group.start();
			this.adapter.getThumbnailTaskMap().put(this.thumbnail.getPath(), group);
			group.setPriority(DownloadTaskGroup.Priority.high);
		  }
		}
		catch (Exception e)
		{
		  log.error("", e);
		}
	  }
	} else {
	  // Paths starting with "wallpaper" are scaled whole; any other path is cropped around the
	  // center to the thumbnail size.
	  if (this.thumbnail.getPath().startsWith("wallpaper")) {
		btp = BitmapUtil.scaleBitmap(btp, this.adapter.getThumanailWidth(), this.adapter.getThumanailHeight());
	  } else {
		btp = BitmapUtil.scaleBitmapCutByCenter(btp, this.adapter.getThumanailWidth(), this.adapter.getThumanailHeight());
	  }
	  bitmap = btp;
	}
	// Null when a download was started or failed, so onPostExecute sets no image.
	return bitmap;
  }
  
  protected void onPostExecute(Bitmap result)
  {
	if ((result != null) && (!result.isRecycled()))
	{
	  this.log.info("downloadingMap result:" + result + " imageView:" + this.itemViewHolder);
	  if (this.itemViewHolder == null) {
		return;
	  }
	  this.log.info("downloadingMap id:" + result + " bitmap:" + result);
	  AbstractThumnailWrapper imageLocalData = null;
	  if (this.itemViewHolder.getLocalData() != null) {
		imageLocalData = (AbstractThumnailWrapper)this.itemViewHolder.getLocalData();
	  }
	  // The path check keeps a row that was recycled for another item from receiving this bitmap.
	  if ((imageLocalData != null) && (imageLocalData.getThumbnail().getPath() != null) && (imageLocalData.getThumbnail().getPath().equals(this.thumbnail.getPath())))
	  {
		this.itemViewHolder.getImageView().setImageBitmap(result);
		this.itemViewHolder.getImageView().invalidate();
	  }
	}
	// Runs even for a null or recycled result, so the position is released whether or not an image
	// was shown.
	this.adapter.getThumbnailArray().remove(this.position);
  }
}
