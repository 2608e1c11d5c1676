/*
 * Grid adapter that turns a list of image paths into thumbnail cells, loaded through
 * AsyncImageLoader with the shared CacheImages cache. getView reuses cells through a view holder
 * and calls loadImageView. That method shows a cached bitmap at once, or else a default icon, and
 * records in mMapImageView which ImageView waits for which path. loadComplete later looks the view
 * up by path and sets the decoded image. setVisiblePos limits loading to a range of positions, and
 * setCanShow and setStopDecodeImage let a scrolling list pause the work.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.fenrovel.util.imageloader.CacheImages;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImageItemAdapter extends BaseAdapter implements
		AsyncImageLoader.AsyncImageLoaderCallback {
	/**
	 * Side length in pixels asked of the loader in the constructor, for both width and height.
	 */
	public static final int PIXEL_120 = 120;
	public static final int PIXEL_180 = 180;
	private AsyncImageLoader mAsyncImageLoader;
	private Context mContext;
	/**
	 * Cell size used for each row's layout params. setImageSize ignores values of 1 or less, so
	 * the size never drops below 1 pixel.
	 */
	private int mImageWidth = 1;
	private int mImageHeight = 1;
	private List<String> mImageUrlList;
	/**
	 * Maps an image path to the cell currently waiting for it, so a late load lands on the right
	 * view.
	 */
	private HashMap<String, ImageView> mMapImageView;
	/**
	 * Inclusive range of positions allowed to load. With the defaults only position 0 loads until
	 * setVisiblePos widens the range.
	 */
	private int mFirstVisiblePos = 0;
	private int mLastVisiblePos = 0;
	private boolean mCanShow = true;

	void setmImageUrlList(List<String> mImageUrlList) {
		this.mImageUrlList = mImageUrlList;
	}

	List<String> getmImageUrlList() {
		return mImageUrlList;
	}

	HashMap<String, ImageView> getmMapImageView() {
		return mMapImageView;
	}

	Context getmContext() {
		return mContext;
	}

	AsyncImageLoader getmAsyncImageLoader() {
		return mAsyncImageLoader;
	}

	class ImageItemViewHolder {
		private ImageView mImgThumbnail;

		ImageView getmImgThumbnail() {
			return mImgThumbnail;
		}

		void setmImgThumbnail(ImageView mImgThumbnail) {
			this.mImgThumbnail = mImgThumbnail;
		}
	}

	public ImageItemAdapter(Context context) {
		mContext = context;
		mImageUrlList = new ArrayList<String>();
		mMapImageView = new HashMap<String, ImageView>();
		mAsyncImageLoader = new AsyncImageLoader(context);
		mAsyncImageLoader.setImageSize(PIXEL_120, PIXEL_120);
		mAsyncImageLoader.setImageCache(CacheImages.getInstance());
		// The adapter receives every load result through loadComplete.
		mAsyncImageLoader.setCallback(this);
	}

	public void add(String imageUrl) {
		if (imageUrl != null) {
			mImageUrlList.add(imageUrl);
		}
	}

	public void clear() {
		if (mMapImageView != null) {
			mMapImageView.clear();
		}
		if (mImageUrlList != null) {
			mImageUrlList.clear();
		}
	}

	public int getCount() {
		return mImageUrlList == null ? 0 : mImageUrlList.size();
	}

	public String getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		return mImageUrlList != null && position < mImageUrlList.size() ? mImageUrlList
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setPadding(int padding) {
	}

	public void setImageSize(int width, int height) {
		if (width > 1) {
			mImageWidth = width;
		}
		if (height > 1) {
			mImageHeight = height;
		}
	}

	public View getView(int position, View convertView, ViewGroup parentView) {
		View view = null;
		// Positions out of range return a null view.
		if (mImageUrlList != null && position <= mImageUrlList.size() - 1) {
			ImageItemViewHolder item = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				item = new ImageItemViewHolder();
				convertView = inflater.inflate(R.layout.photo_list_item, null);
				item.mImgThumbnail = (ImageView) convertView
						.findViewById(R.id.photo_list_item_icon);
				convertView.setTag(item);
			} else {
				item = (ImageItemViewHolder) convertView.getTag();
			}
			convertView.setLayoutParams(new AbsListView.LayoutParams(mImageWidth,
					mImageHeight));
			loadImageView(position, item.mImgThumbnail);
			view = convertView;
		}
		return view;
	}

	public void remove(String item) {
		mImageUrlList.remove(item);
	}

	public void setAllItem(List<String> itemList) {
		mImageUrlList = itemList;
		notifyDataSetChanged();
	}

	@Override
	public void loadComplete(Drawable d, String url) {
		// Results that arrive while mCanShow is false are dropped. When the callback carries no
		// drawable, a direct loadImage is tried. A missing or recycled bitmap falls back to the
		// default icon.
		if (mMapImageView != null && mCanShow) {
			Drawable loadedDrawable = d;
			if (d == null) {
				loadedDrawable = mAsyncImageLoader.loadImage(url);
			}
			ImageView image = mMapImageView.get(url);
			if (image != null) {
				if (loadedDrawable == null) {
					image.setImageResource(R.drawable.photo_multi_list_default_icon);
				} else {
					Bitmap bm = ((BitmapDrawable) loadedDrawable).getBitmap();
					if (bm != null && !bm.isRecycled()) {
						image.setImageDrawable(loadedDrawable);
					} else {
						image.setImageResource(R.drawable.photo_multi_list_default_icon);
					}
				}
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}
	}

	public void setVisiblePos(int firstPos, int lastPos) {
		mFirstVisiblePos = firstPos;
		mLastVisiblePos = lastPos;
	}

	protected void loadImageView(int position, ImageView imageToLoad) {
		if (mImageUrlList != null && mImageUrlList.size() > position
				&& mMapImageView != null) {
			// A recycled cell may still be mapped to the path it showed before. Removing that
			// entry stops an earlier load from overwriting the new image.
			mMapImageView.values().removeAll(Collections.singleton(imageToLoad));
			// Cells outside the visible range get only the default icon and no load request.
			if (position >= mFirstVisiblePos && position <= mLastVisiblePos) {
				String imageUrl = mImageUrlList.get(position);
				mMapImageView.put(imageUrl, imageToLoad);
				mAsyncImageLoader.setCallback(this);
				Drawable cachedImage = mAsyncImageLoader
						.loadImageAsync(imageUrl);
				// A null result means the image is not cached yet, so the default icon shows until
				// loadComplete arrives.
				if (cachedImage == null) {
					imageToLoad
							.setImageResource(R.drawable.photo_multi_list_default_icon);
				} else {
					Bitmap bm = ((BitmapDrawable) cachedImage).getBitmap();
					if (bm != null && !bm.isRecycled()) {
						imageToLoad.setImageDrawable(cachedImage);
					} else {
						imageToLoad
								.setImageResource(R.drawable.photo_multi_list_default_icon);
					}
					imageToLoad.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			} else {
				imageToLoad
						.setImageResource(R.drawable.photo_multi_list_default_icon);
			}
		}
	}

	public void clearImageView(String url) {
		// Resets the mapped cell to the default icon but keeps the mapping.
		if (mMapImageView.containsKey(url)) {
			mMapImageView.get(url).setImageResource(
					R.drawable.photo_multi_list_default_icon);
		}
	}

	public void setCanShow(boolean value) {
		mCanShow = value;
	}

	public void setStopDecodeImage(boolean value) {
		mAsyncImageLoader.setStopDecode(value);
	}
}
