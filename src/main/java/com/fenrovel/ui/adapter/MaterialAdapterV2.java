/*
 * List adapter for material items built on ProgressBarDisplayedAdapter. Rows come from the
 * wallpaper database cursor. initData queries on the calling thread and swaps the cursor in
 * through mainHandler, then tells the activity loading finished. holderToView shows a row's
 * top-right icon depending on download state. A click opens the details screen for the item's id,
 * and touches toggle a highlight overlay.
 */
package com.fenrovel.ui.adapter;

import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.ui.WallpaperResouceDownloadManager;
import com.fenrovel.ui.activity.MaterialActivity;
import com.fenrovel.ui.activity.MaterialDetailsActivity;
import com.fenrovel.ui.activity.WallpaperDisplayerFilter;
import com.selrorix.R;

public class MaterialAdapterV2 extends ProgressBarDisplayedAdapter {

	private MaterialActivity mMaterialActivity;
	private Handler mainHandler ;
	public MaterialAdapterV2(MaterialActivity context, ListView listview,
			View footerView, LayoutInflater inflater, Cursor cursor,
			WallpaperDisplayerFilter filter) {
		super(context, listview, footerView, inflater, cursor, filter);
		this.mMaterialActivity = context;
		// new Handler() binds to the looper of the constructing thread, so the adapter must be
		// built on the main thread for the cursor swap to run there.
		mainHandler = new Handler();
	}

	@Override
	protected Object getItemFromCursor(int position, Cursor cursor) {
		// A null cursor yields a null item, which holderToView passes through unchanged.
		return cursor != null ? ProviderFactory.getDBProvider().getWallpaperDatabase().parserLocalData(cursor) : null;
	}

	@Override
	public void initData() {
		// The query runs on whatever thread calls initData; only changeCursor and the notify are
		// posted.
		final Cursor cursor = ProviderFactory.getDBProvider().getWallpaperDatabase().getResource();
		mainHandler.post(new Runnable() {
			public void run() {
				MaterialAdapterV2.this.changeCursor(cursor);
				if (MaterialAdapterV2.this.mMaterialActivity != null) {
					MaterialAdapterV2.this.mMaterialActivity.notifyDidLoad();
				}
			}
		});
	}

	public void onFinish(WallpaperLocalData wallpaperData) {

	}

	@Override
	protected int getProportion(int screenWidth) {
		// Row height is 1.5 times the screen width in integer math: 720 gives 1080, 721 gives
		// 1081.
		return screenWidth * 3 / 2;
	}

	@Override
	WallpaperLocalData holderToView(View view, int position) {
		WallpaperLocalData object = (WallpaperLocalData) super.holderToView(
				view, position);
		if (object == null) {
			object = null;
		} else {
			ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
			boolean isDownView = false;
			WallpaperResouceDownloadManager instance = WallpaperResouceDownloadManager
					.getInstance();
			// Download state is looked up by the item's id in the shared download manager.
			isDownView = instance.isDownloading(object.getId())
					|| instance.isPause(object.getId());
			// The icon shows only for an idle item whose exist flag is not "1": an idle item with
			// "0" shows it, a paused one or one marked "1" hides it.
			if (!isDownView && !"1".equals(object.getExist())) {
				itemViewHolder.getRightTopIconRelativeLayout().setVisibility(
						View.VISIBLE);
			} else {
				itemViewHolder.getRightTopIconRelativeLayout().setVisibility(
						View.GONE);
			}
		}
		return object;
	}

	@Override
	protected int getNewItemResourceID() {
		return R.layout.material_item;
	}

	@Override
	protected int getPaperItemDescHeight() {
		return getmContext().getResources().getDimensionPixelSize(
				R.dimen.material_item_desc_height);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		// The parent click handling runs first; the details screen opens only when the tapped row
		// holds data.
		super.onClick(view);
		ItemViewHolder vh = (ItemViewHolder) view.getTag();
		if (vh != null) {
			WallpaperLocalData wallpaperItemData = (WallpaperLocalData) vh
					.getLocalData();
			if (wallpaperItemData != null) {
				SelrorixFunction.appendUA("step_edit", "click_material_icon", null);
				String id = wallpaperItemData.getId();
				MaterialDetailsActivity.startMe(getmContext(), id);
			}
		}
	}

	@Override
	protected String getItemSize(String str) {
		return StringUtils.getFluxStringM(str);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ItemViewHolder vh = (ItemViewHolder) v.getTag();
		// The touched row's overlay becomes the current alpha view before its visibility changes,
		// so the holder must not be null.
		setAlphaView(vh.getAlphaView());
		// DOWN and MOVE show the overlay; UP and any other action, such as CANCEL, hide it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getAlphaView().setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_MOVE:
			getAlphaView().setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			getAlphaView().setVisibility(View.GONE);
			break;
		default:
			getAlphaView().setVisibility(View.GONE);
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	@Override
	protected void onTouchUpNoVisible() {

	}

}
