/*
 * Lists material items from the wallpaper database's resource cursor, on top of the
 * progress-displaying adapter. initData loads the cursor, swaps it in on this adapter's own
 * handler, then tells the activity that loading is done. Each bound row hides its top-right icon
 * while the item is downloading, paused or already present. A click opens the detail screen for
 * that item's id, and touches show or hide the pressed overlay.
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
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.database.DatabaseHelper;
import com.fenrovel.ui.WallpaperResouceDownloadManager;
import com.fenrovel.ui.activity.MaterialActivity;
import com.fenrovel.ui.activity.MaterialDetailsActivity;
import com.fenrovel.ui.activity.WallpaperDisplayerFilter;
import com.selrorix.R;

public class MaterialAdapter extends AbstractProgressBarDisplayedAdapter implements View.OnClickListener, View.OnTouchListener {

    private MaterialActivity mMaterialActivity;
    /**
     * A separate Handler from the parent's main handler; it is created in the constructor, so it
     * posts to that thread's looper.
     */
    private Handler mainHandler;

    public MaterialAdapter(MaterialActivity materialActivity, ListView gallery, View ImageSelected, LayoutInflater inflater, Cursor cursor,
            WallpaperDisplayerFilter displayFilter) {
        super(materialActivity, gallery, ImageSelected, inflater, cursor, displayFilter);
        this.mMaterialActivity = materialActivity;
        mainHandler = new Handler();
    }

    /**
     * Rows are parsed through the wallpaper database; a null cursor yields null.
     */
    @Override
    protected Object getItemFromCursor(int index, Cursor cursor) {
        Object obj = null;
        if (cursor != null) {
            obj = DatabaseHelper.getInstance().getWallpaperDatabase().parserLocalData(cursor);
        }
        return obj;
    }

    @Override
    public void initData() {
        super.initData();
        // The query runs on the calling thread; only the cursor swap and the load notice are
        // posted.
        final Cursor cursor = DatabaseHelper.getInstance().getWallpaperDatabase().getResource();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                changeCursor(cursor);
                if (mMaterialActivity != null) {
                    mMaterialActivity.notifyDidLoad();
                }
            }
        });
    }

    /**
     * Left empty, so for this adapter a finished download sends no finish message; a cancel still
     * does through the parent.
     */
    @Override
    public void onFinish(WallpaperLocalData wallpaperData) {
    }

    @Override
    protected int getProportion(int width) {
        // Integer maths: width 200 gives 300, and width 201 gives 301.
        return 3 * width / 2;
    }

    @Override
    WallpaperLocalData holderToView(View convertView, int position) {
        // The parent has already set the progress state; here the item comes from
        // getItem(position) rather than from the holder.
        super.holderToView(convertView, position);
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        WallpaperLocalData data = (WallpaperLocalData) getItem(position);

        if (data != null) {
            WallpaperResouceDownloadManager downloadManager = WallpaperResouceDownloadManager.getInstance();
            boolean flag = false;
            if ((downloadManager.isDownloading(data.getId())) || (downloadManager.isPause(data.getId()))) {
                flag = true;
            }
            // Example: an item that is neither downloading nor paused but has exist "1" still
            // hides the icon; only items meeting none of the three conditions show it.
            if (flag || "1".equals(data.getExist())) {
                holder.getRightTopIconRelativeLayout().setVisibility(View.GONE);
            } else {
                holder.getRightTopIconRelativeLayout().setVisibility(View.VISIBLE);
            }
        }
        return data;
    }

    @Override
    protected int getNewItemResourceID() {
        return R.layout.material_item;
    }

    @Override
    protected int getPaperItemDescHeight() {
        return getmContext().getResources().getDimensionPixelSize(R.dimen.material_item_desc_height);
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs before the stat event and the detail screen.
        super.onClick(v);
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        if (holder != null) {
            WallpaperLocalData wallpaperItemData = (WallpaperLocalData) holder.getLocalData();
            if (wallpaperItemData != null) {
                SelrorixFunction.appendUA("step_edit", "click_material_icon", null);
                String wallpaperID = wallpaperItemData.getId();

                MaterialDetailsActivity.startMe(getmContext(), wallpaperID);
            }
        }
    }

    @Override
    protected String getItemSize(String sizeLength) {
        return StringUtils.getFluxStringM(sizeLength);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns false so the event is not consumed and the click listener still fires. Down and move
     * show the overlay, while up and any other action, such as cancel, hide it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	ItemViewHolder holder = (ItemViewHolder) v.getTag();
    	setAlphaView(holder.getAlphaView());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            getAlphaView().setVisibility(View.VISIBLE);
            break;
        case MotionEvent.ACTION_UP:
            getAlphaView().setVisibility(View.GONE);
            break;
        case MotionEvent.ACTION_MOVE:
            getAlphaView().setVisibility(View.VISIBLE);
            break;
        default:
            getAlphaView().setVisibility(View.GONE);
            break;
        }
        return false;
    }

    @Override
    protected void onTouchUpNoVisible() {
    }

    @Override
    public void release() {
    	super.release();
    }

}
