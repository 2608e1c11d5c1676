/*
 * Adapter that shows FlashType thumbnails as fixed-size ImageViews whose drawables load
 * asynchronously by item id. Cell size comes from the screen width and column count in init, which
 * the constructor runs after storing the column count. mSavedList maps each id to the ImageView
 * now showing it. getView keeps that map current as views are recycled, and the loader callback
 * uses it to put a finished image into the right view.
 */
package com.fenrovel.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialArtworkAdapter extends BaseAdapter
{
  private Context mContext;
  private AsyncImageLoader mAsyncImageLoader;
  /**
   * Defaults only; init in the constructor replaces both from the screen width.
   */
  private int iconHeight = 178;
  private int iconWidth = 178;
  /**
   * Item id to the ImageView currently bound to it, read by the loader callback.
   */
  private HashMap<String, ImageView> mSavedList;
  private ArrayList<FlashType> mImageList;
  private String mType = "";

  /**
   * Overwritten by the constructor before init divides by it, so 0 would throw ArithmeticException
   * there.
   */
  private int mNumColumns = 4;

  public MaterialArtworkAdapter(Context context, String type, int numColumns)
  {
    this.mContext = context;
    this.mType = type;
    this.mNumColumns = numColumns;
    this.mSavedList = new HashMap<>();
    this.mImageList = new ArrayList<>();
    init(type);
    getImageLoader(this.mContext);
  }

  public int getCount()
  {
    if (this.mImageList != null)
      return this.mImageList.size();
    return 0;
  }

  public void setSize(int width, int height)
  {
    this.iconHeight = height;
    this.iconWidth = width;
  }

  public void setType()
  {
  }

  public String getType()
  {
    return this.mType;
  }

  public int getIconWidth()
  {
    return this.iconWidth;
  }

  public Object getItem(int position)
  {
    if (position < this.mImageList.size())
      return this.mImageList.get(position);
    return null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  /**
   * Creates the list when it is null, then appends an item; the list view is not notified.
   */
  public void addOneItem(String url, String id)
  {
    if (this.mImageList == null)
      this.mImageList = new ArrayList<>();
    FlashType item = new FlashType();
    item.setMthumbnail_path(url);
    item.setmId(id);
    if (!this.mImageList.contains(item))
      this.mImageList.add(item);
  }

  public void setAllItem(ArrayList<FlashType> itemList)
  {
    // Keeps the caller's list object itself, not a copy.
    this.mImageList = itemList;
    notifyDataSetChanged();
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    String imageUrl = this.mImageList.get(position).getMthumbnail_path();
    String imageId = this.mImageList.get(position).getmId();
    // Reuse the view already created for this image id
    if (this.mSavedList.containsKey(imageId))
      convertView = this.mSavedList.get(imageId);
    else if (convertView != null)
    {
      // A recycled view moves from its old id to this one
      this.mSavedList.values().remove(convertView);
      this.mSavedList.put(imageId, (ImageView)convertView);
    }
    AbsListView.LayoutParams layoutParams;
    // A new cell is sized iconWidth by iconHeight, and FIT_XY stretches each thumbnail to fill it.
    if (convertView == null)
    {
      convertView = new ImageView(this.mContext);
      layoutParams = new AbsListView.LayoutParams(this.iconWidth, this.iconHeight);
      convertView.setLayoutParams(layoutParams);
      ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_XY);
      this.mSavedList.put(imageId, (ImageView)convertView);
    }
    // Gives a drawable already at hand or null; on null the placeholder shows until the callback
    // fills in the image.
    Drawable cachedImage = this.mAsyncImageLoader.loadImageAsyncById(imageUrl, imageId);
    if (cachedImage == null)
      ((ImageView)convertView).setImageResource(R.drawable.details_loading);
    else
      ((ImageView)convertView).setImageDrawable(cachedImage);
    return convertView;
  }
  private AsyncImageLoader getImageLoader(Context context) {
    if (this.mAsyncImageLoader == null)
    {
      this.mAsyncImageLoader = new AsyncImageLoader(context);
      this.mAsyncImageLoader.setCallbackById(new AsyncImageLoader.AsyncImageLoaderCallbackById()
      {
        public void loadComplete(Drawable d, String url, String id)
        {
          // Ignores ids no longer mapped to a view; for a null drawable it shows the placeholder
          // and requests the same url and id again.
          if (MaterialArtworkAdapter.this.mSavedList.containsKey(id))
            if (d != null)
            {
              ((ImageView)MaterialArtworkAdapter.this.mSavedList.get(id)).setImageDrawable(d);
            }
            else
            {
              ((ImageView)MaterialArtworkAdapter.this.mSavedList.get(id)).setImageResource(R.drawable.details_loading);
              MaterialArtworkAdapter.this.mAsyncImageLoader.loadImageAsyncById(url, id);
            }
        }
      });
    }
    return this.mAsyncImageLoader;
  }

  private void init(String type) {
    // "window" is Context.WINDOW_SERVICE.
    WindowManager wm = (WindowManager)this.mContext.getSystemService("window");
    // Equal columns across the width less 20 px; a 1080 px display with 4 columns gives (1080 -
    // 20) / 4 = 265 px square cells.
    this.iconWidth = ((wm.getDefaultDisplay().getWidth() - 20) / this.mNumColumns);
    this.iconHeight = this.iconWidth;
    if ("background".equals(type))
    {
      // Leaves 32 px of margins and 34 px between columns, with height 1.5 times width; 1080 px
      // and 4 columns give (1080 - 32 - 102) / 4 = 236 px wide and 236 * 15 / 10 = 354 px tall.
      this.iconWidth = ((wm.getDefaultDisplay().getWidth() - 32 - 34 * (this.mNumColumns - 1)) / this.mNumColumns);
      this.iconHeight = (this.iconWidth * 15 / 10);
    }
  }

  public void asyncLoadNewImage(String url, String id) {
    this.mAsyncImageLoader.loadImageAsyncById(url, id);
  }

  public void clear() {
    if (this.mAsyncImageLoader != null)
      this.mAsyncImageLoader.clearImage();
  }
}
