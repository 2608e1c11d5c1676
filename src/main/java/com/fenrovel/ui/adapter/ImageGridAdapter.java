/*
 * Grid adapter that shows one image cell per map in a list, reading each map's "path". getView
 * inflates or reuses a cell through a ViewHolder, shows the delete badge or the selection frame
 * from the state set by the setters, and asks AsyncImageLoader for the image. It shows either the
 * cached drawable or a loading placeholder. When a load finishes, the callback finds the cell in
 * mGridView by its path tag. setGridView and setImageSize should be called before cells are
 * created and images arrive.
 */
package com.fenrovel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.selrorix.R;

import java.util.HashMap;
import java.util.List;

/**
 * 显示图片的适配器
 * 
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * getCount reads this list's size directly, so it must not be null.
	 */
	private List<HashMap<String, Object>> mImagePath;

	/***** values ***************************************************************************/
	private static final String HASH_KEY_PATH = "path";

	public ImageGridAdapter(Context mContext,
			List<HashMap<String, Object>> imagePath) {
		this.mContext = mContext;
		this.mImagePath = imagePath;
		// One loader serves the whole grid; its single callback is replaced on every getView.
		mAsyncImageLoader = new AsyncImageLoader(mContext);
	}

	/**
	 * In delete state every cell shows the delete badge and none is highlighted.
	 */
	public void setViewState(boolean isDeleteState) {
		this.mIsDeleteState = isDeleteState;
	}

	/**
	 * Position highlighted with the selected frame when not in delete state.
	 */
	public void setCurrentPos(int curPos) {
		mCurrentPos = curPos;
	}

	/**
	 * The load callback dereferences this grid, so it must be set before any image finishes
	 * loading.
	 */
	public void setGridView(GridView gridView) {
		mGridView = gridView;

	}

	public int getCount() {
		return mImagePath.size();
	}

	/**
	 * No item or id is exposed; callers read the path list itself.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.image, null);

			// The size is fixed when a cell is inflated and is 0 by 0 until setImageSize is
			// called, because recycled cells keep their first layout params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mGridViewWidth,
					mGridViewHeight));

			holder = new ViewHolder();

			holder
					.setImageView((ImageView) convertView
							.findViewById(R.id.image));
			holder
					.setGridSelect((ImageView) convertView
							.findViewById(R.id.image_select));
			holder
					.setDeleteTag((ImageView) convertView
							.findViewById(R.id.grid_delete_image));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据当前状态设置选中效果
		if (mIsDeleteState) {
			holder.getDeleteTag().setVisibility(View.VISIBLE);
			holder.getGridSelect().setBackgroundResource(
					R.drawable.grid_photo);

		} else {
			holder.getDeleteTag().setVisibility(View.GONE);
			if (mCurrentPos == position) {
				holder.getGridSelect().setBackgroundResource(
						R.drawable.grid_photo_select);
			} else {
				holder.getGridSelect().setBackgroundResource(
						R.drawable.grid_photo);
			}
		}

		ImageView imageView = holder.getImageView();

		if (mImagePath != null && mImagePath.size() != 0) {
			HashMap<String, Object> item = mImagePath.get(position);
		
			// Tagging the view with its path lets the callback find the cell by url instead of by
			// the captured view.
			imageView.setTag(item.get(HASH_KEY_PATH));

			// 设置加载过程的回调
			// set call back here to change the bitmap when download finished
			mAsyncImageLoader
					.setCallback(new AsyncImageLoader.AsyncImageLoaderCallback() {
						@Override
						public void loadComplete(Drawable imageDrawable,
								String url) {
							// A recycled cell whose tag now holds another path is not found, so a
							// late result does not overwrite it. findViewById on the found view
							// returns that view itself, since its id is R.id.image.
							View imageViewByTag = mGridView
									.findViewWithTag(url);
							if (imageViewByTag == null)
								return;
							ImageView imageView = (ImageView) imageViewByTag
									.findViewById(R.id.image);
							if (imageView != null)
								imageView.setImageDrawable(imageDrawable);
						}
					});

			Drawable cacheImage = mAsyncImageLoader
					.loadImage(item.get(HASH_KEY_PATH).toString());

			// A null result means the image is not cached yet; the placeholder stays until the
			// callback sets the drawable.
			if (cacheImage == null) {
				
					
				imageView.setImageResource(R.drawable.photo_editor_loading);
				
			} else { 
				
				imageView.setImageDrawable(cacheImage);
				
			}

		} else {
			convertView = imageView;
		}
		
		return convertView;
	}
    
	
	
	public void setImageSize(int width, int height) {

		mGridViewHeight = height;
		mGridViewWidth = width;

	}

	private AsyncImageLoader mAsyncImageLoader;

	/****** state ****************************************************************************/

	private boolean mIsDeleteState = false;
	private GridView mGridView;
	private int mCurrentPos;
	private int mGridViewHeight;
	private int mGridViewWidth;
}
