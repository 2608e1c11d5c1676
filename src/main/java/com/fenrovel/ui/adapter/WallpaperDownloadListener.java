/*
 * Reacts to the end of one thumbnail download for one list row. On failure or completion it
 * removes every listener from the task group and drops the thumbnail's path from the adapter's
 * thumbnail task map. On completion it also decodes the file and scales it to the adapter's
 * thumbnail size within the callback, then posts to the adapter's main handler to set the bitmap
 * on the row's image view.
 */
package com.fenrovel.ui.adapter;

import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.AbstractThumnailWrapper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.planting.utils.BitmapUtil;

public class WallpaperDownloadListener extends AbstractTaskGroupListener {

	private FileData					thumbnail		= null;

	private WallpaperListAdapter		adapter;

	private WallpaperListAdapter.ItemViewHolder	itemViewHolder;

	private ILogger						log				= LoggerFactory.getLogger(getClass());
	private boolean						downloadXml		= false;

	public WallpaperDownloadListener(FileData thumbnail, WallpaperListAdapter adapter, WallpaperListAdapter.ItemViewHolder itemViewHolder){
		this.thumbnail = thumbnail;
		this.adapter = adapter;
		this.itemViewHolder = itemViewHolder;
	}

	@Override
	public void onException(DownloadTaskGroup downloadTaskGroup, TaskException exp) {
		log.debug("DownloadCallback onException");
		downloadTaskGroup.removeListeners();
        adapter.getThumbnailTaskMap().remove(thumbnail.getPath());
	}

	@Override
	public void onFinish(DownloadTaskGroup downloadTaskGroup) {
		log.debug("DownloadCallback onFinish");
		final String path = thumbnail.getPath();
		// Decoding and scaling happen in the callback itself, before the post, so only setting the
		// bitmap runs on the handler thread.
		Bitmap btp = BitmapUtil.decodeBitMap(path, adapter.getThumanailWidth(), adapter.getThumanailHeight());
		final Bitmap bitmap = BitmapUtil.scaleBitmap(btp, adapter.getThumanailWidth(), adapter.getThumanailHeight());
        adapter.getThumbnailTaskMap().remove(thumbnail.getPath());
		downloadTaskGroup.removeListeners();
        adapter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (itemViewHolder != null) {
                    AbstractThumnailWrapper localData = null;
                    if (itemViewHolder.getLocalData() != null) {
                        localData = (AbstractThumnailWrapper) itemViewHolder.getLocalData();
                    }
                    // The row may have been rebound while the download ran; the bitmap is applied
                    // only if the row still shows data whose thumbnail path equals this one, and
                    // only if decoding produced a bitmap.
                    if (localData != null && bitmap != null && thumbnail.getPath().equals(localData.getThumbnail().getPath())) {
                        itemViewHolder.getImageView().setImageBitmap(bitmap);
                        itemViewHolder.getImageView().invalidate();
                    }
                }
            }
        });
	}
}
