/*
 * Grid adapter that shows FlashType entries as thumbnail tiles, with fixed tiles for the gallery
 * and more entries and a label on the default local one. Only positions inside the window set by
 * setVisiblePos get images loaded; the rest show a placeholder. Each bound ImageView is kept in
 * mSavedList under its item id, so the loader's callback can find the view now showing that id.
 * clearImage, clearImageView and setCanShow also act through that map.
 */
package com.fenrovel.ui.flashedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.fenrovel.ui.activity.FlashType;
import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BackgroundAdapter extends BaseAdapter {
    private ArrayList<FlashType> mImageList;
    private Context mContext;
    private AsyncImageLoader mAsyncImageLoader;
    /**
     * The constructor replaces both values through init before any tile is laid out.
     */
    private int iconHeight = 219;
    private int iconWidth = 144;
    /**
     * Maps each item id to the ImageView currently bound to it; getView keeps each view under at
     * most one id.
     */
    private HashMap<String, ImageView> mSavedList;
    private int mNumColumns = 4;
    /**
     * Both start at 0, so until setVisiblePos is called only position 0 loads an image.
     */
    private int mFirstVisiblePos = 0;
    private int mLastVisiblePos = 0;
    private boolean mCanShow = true;
    private static final String WALLPAPER_GALLERY = "gallery";
    private static final String WALLPAPER_LOCAL = "local";
    private static final String WALLPAPER_MORE = "more";

    /**
     * mNumColumns must be set before init, which divides by it. init must run before
     * getImageLoader so the loader gets the computed tile size.
     */
    public BackgroundAdapter(Context mContext, int width, int mItemHorizontalSpace, int mNumColumns) {
        this.mContext = mContext;
        this.mNumColumns = mNumColumns;
        this.mSavedList = new HashMap<String, ImageView>();
        init();
        getImageLoader(this.mContext);
    }

    @Override
    public int getCount() {
        return (mImageList != null) ? mImageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (position < mImageList.size()) ? mImageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAllItem(ArrayList<FlashType> mImageList) {
        this.mImageList = mImageList;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end of the list get no view.
        if (position >= mImageList.size()) {
            return null;
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_bg_item, null);
            TextView mTv = (TextView) convertView.findViewById(R.id.griditem_text);
            TextView mTv2 = (TextView) convertView.findViewById(R.id.griditem_default);
            ImageView im = (ImageView) convertView.findViewById(R.id.griditem);
            viewHolder.im = im;
            viewHolder.im.setScaleType(ScaleType.FIT_XY);
            viewHolder.im.setPadding(3, 3, 3, 3);
            viewHolder.tv = mTv;
            viewHolder.tv2 = mTv2;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every tile, new or recycled, is sized to the computed icon size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(iconWidth, iconHeight));

        String imgPath = mImageList.get(position).getMthumbnail_path();
        String id = mImageList.get(position).getmId();
        // Removes the entry that still points at this recycled view, so its old id no longer maps
        // to it before the new id is put. Otherwise a late load for the old id would paint this
        // tile.
        mSavedList.values().remove(viewHolder.im);
        mSavedList.put(id, viewHolder.im);

        // Off-screen positions show the placeholder and never reach the loader.
        if (position < mFirstVisiblePos || position > mLastVisiblePos) {
            viewHolder.tv.setVisibility(View.GONE);
            viewHolder.tv2.setVisibility(View.GONE);
            viewHolder.im.setImageResource(R.drawable.photo_editor_loading);
            viewHolder.im.setScaleType(ScaleType.FIT_XY);
            return convertView;
        }

        // The more and gallery entries are recognised by their thumbnail path and use fixed images
        // without the loader. The local default is recognised by its id and still loads its
        // thumbnail.
        if (WALLPAPER_MORE.equals(imgPath)) {
            viewHolder.tv.setVisibility(View.GONE);
            viewHolder.tv2.setVisibility(View.GONE);
            viewHolder.im.setImageResource(R.drawable.more_bg_item_selector);
            return convertView;
        } else if (WALLPAPER_GALLERY.equals(imgPath)) {
            viewHolder.tv.setVisibility(View.VISIBLE);
            viewHolder.tv2.setVisibility(View.GONE);
            viewHolder.tv.setText(R.string.local_paper);
            viewHolder.im.setImageResource(R.drawable.default_local);
            return convertView;
        } else {
            if (WALLPAPER_LOCAL.equals(id)) {
                viewHolder.tv.setVisibility(View.GONE);
                viewHolder.tv2.setVisibility(View.VISIBLE);
                viewHolder.tv2.setText(R.string.default_paper);
            } else {
                viewHolder.tv.setVisibility(View.GONE);
                viewHolder.tv2.setVisibility(View.GONE);
            }
        }

        // async load image
        Drawable drawable = mAsyncImageLoader.loadImageAsyncById(imgPath, id);
        if (position == mImageList.size()) {
            viewHolder.im.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_animation_item_selector));
        }
        // A null result shows the placeholder now; the callback in getImageLoader may set the
        // drawable later through mSavedList.
        if (drawable == null) {
            viewHolder.im.setImageResource(R.drawable.photo_editor_loading);
            viewHolder.im.setScaleType(ScaleType.FIT_XY);
        } else {
            viewHolder.im.setImageDrawable(drawable);
            viewHolder.im.setScaleType(ScaleType.FIT_XY);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView im;
        private TextView tv;
        private TextView tv2;
    }

    /**
     * Creates the loader once, with an image size one pixel less than the tile in each dimension,
     * e.g. 236 by 354 for a 237 by 355 tile.
     */
    private AsyncImageLoader getImageLoader(final Context context) {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader(context);
            mAsyncImageLoader.setImageSize(iconWidth - 1, iconHeight - 1);
            mAsyncImageLoader.setCallbackById(new AsyncImageLoader.AsyncImageLoaderCallbackById() {

                @Override
                public void loadComplete(Drawable d, String imageId, String id) {
                    // Ignores the result while showing is off, or when the id no longer has a
                    // view, as after clearImage.
                    if (mCanShow && mSavedList.containsKey(id)) {
                        if (d != null) {
                            ImageView im = mSavedList.get(id);
                            im.setScaleType(ScaleType.FIT_XY);
                            im.setImageDrawable(d);
                        } else {
                            // With no decoded drawable, the placeholder is set first and then
                            // replaced by loadImageWithLocalFile for the image id, if that gives one.
                            mSavedList.get(id).setImageResource(R.drawable.photo_editor_loading);
                            Drawable dr = mAsyncImageLoader.loadImageWithLocalFile(imageId);
                            if (dr != null) {
                                mSavedList.get(id).setImageDrawable(dr);
                            }
                        }
                    }
                }
            });
        }
        return mAsyncImageLoader;
    }

    private void init() {
        // 132 pixels are taken off the screen width before it is split into columns. For example,
        // 1080 pixels over 4 columns gives (1080 - 132) / 4 = 237 wide, and 237 * 1.5 = 355.5
        // truncates to 355 high.
        iconWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 132) / mNumColumns;
        iconHeight = (int) (iconWidth * 1.5f);
    }

    /**
     * Blanks every tracked view and empties the map so pending callbacks find no view, then clears
     * the loader.
     */
    public void clearImage() {
        if (mImageList != null && mSavedList != null) {
            for (FlashType vo : mImageList) {
                // image views are stored under the item id
                String id = vo.getmId();
                if (mSavedList.containsKey(id)) {
                    mSavedList.get(id).setImageDrawable(null);
                }
            }
            mSavedList.clear();
        }
        if (mAsyncImageLoader != null) {
            mAsyncImageLoader.clearImage();
        }
    }

    /**
     * While false, the callback ignores finished loads; getView still binds placeholders and fixed
     * tiles.
     */
    public void setCanShow(boolean value) {
        mCanShow = value;
    }

    /**
     * Relies on the loader, which the constructor always creates.
     */
    public void setStopDecodeImage(boolean isStop) {
        mAsyncImageLoader.setStopDecode(isStop);
    }

    public void setVisiblePos(int first, int last) {
        mFirstVisiblePos = first;
        mLastVisiblePos = last;
    }

    /**
     * Resets the view bound to this id to the placeholder, if there is one.
     */
    public void clearImageView(String id) {
        if (mSavedList.containsKey(id)) {
            mSavedList.get(id).setImageResource(R.drawable.photo_editor_loading);
        }
    }
}
