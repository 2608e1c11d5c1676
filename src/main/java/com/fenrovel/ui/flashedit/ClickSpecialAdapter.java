/*
 * Supplies square grid cells for a list of FlashType effects. Each cell shows a thumbnail and a
 * selection mark. The cell side is computed once from the display width and the column count.
 * getView records each item id against its ImageView in mSavedList and tags the view with that id.
 * The loader callback later uses this map and tag to place finished images only into views that
 * still show the same item. Cells outside the range given to setVisiblePos get a placeholder and
 * make no load request, and setCanShow, setStopDecodeImage and clearImage let the owner stop image
 * writes, pause decoding and release images.
 */
package com.fenrovel.ui.flashedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.ui.activity.FlashType;
import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.fenrovel.util.imageloader.AsyncImageLoader.AsyncImageLoaderCallbackById;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ClickSpecialAdapter extends BaseAdapter{
	/**
	 * The constructor always overwrites this through init(), so this starting value never reaches
	 * a cell.
	 */
	private int  iconWidth = 178;

	private Context  mContext;
	/**
	 * Entries are overwritten, never removed, as cells are recycled, so one ImageView can sit
	 * under several ids; the tag check in loadComplete filters those out.
	 */
	private HashMap<String,ImageView> mSavedList;  //记录item id对应的imageview，方便写图片时找到相对应的imageview
	private AsyncImageLoader mAsyncImageLoader;
	private ArrayList<FlashType>  mImageList; //存放所有的item
	private int mNumColumns = 4 ;             //默认为4列
	private int mFirstVisiblePos = 0;           //列表显示区域的第一条item位置
	private int mLastVisiblePos = 0;             //列表显示区域的最后一条item位置
	/**
	 * Id of the selected effect; when it is null or empty, the "no_effects" item is marked
	 * instead.
	 */
	private String itemSelectedId ;
	private boolean mCanShow = true;            //为假时不再写入加载完成的图片
	
	/**
	 * A numCount of zero or less keeps the default of four columns. init() divides by mNumColumns,
	 * so it must run after the column count is set; the loader is built here so getView can use it
	 * at once.
	 */
	public ClickSpecialAdapter(Context context,int numCount){		
		mContext = context;
		mSavedList = new HashMap<String,ImageView>();
		if(numCount>0){
			mNumColumns = numCount;
		}
		init();
		getImageLoader(mContext);
	}
	
	public int getCount() {
		if(mImageList != null){
			return mImageList.size();
		}
		return 0;
	}
	public void setItemSelctedId(String itemId){
		itemSelectedId = itemId;
	}
	public Object getItem(int position) {
		// Positions past the end give null rather than throwing.
		return position < mImageList.size() ? mImageList.get(position) : null;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items.
		return position;
	}
	/**
	 * The list is held by reference, not copied, and the grid is refreshed at once.
	 */
	public void setAllItem(ArrayList<FlashType> itemList){
		LoggerFactory.getLogger(getClass()).info("setAllItem thread:{}", Thread.currentThread().getName());
		mImageList = itemList;
		this.notifyDataSetChanged();
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ImageItem imageitem = null;
		ArrayList<FlashType> tmpImageList = new ArrayList<FlashType>();
		tmpImageList = mImageList;
		// A position past the end returns null and leaves convertView untouched.
		if(position<tmpImageList.size()){			
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView=inflater.inflate(R.layout.gridviewitem, null);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				imageitem = new ImageItem();
				imageitem.icon = (ImageView)convertView.findViewById(R.id.griditem);				
				imageitem.icon_selected = (ImageView)convertView.findViewById(R.id.item_selected);
				// The ImageItem is kept in the cell's tag so recycled cells skip the findViewById
				// lookups.
				convertView.setTag(imageitem);
			}
			else{
				imageitem = (ImageItem)convertView.getTag();
			}
			// This is set on every call, so recycled cells also get the side from init(); for
			// example, a 1080-pixel display with four columns gives (1080-20)/4 = 265.
			convertView.setLayoutParams(new AbsListView.LayoutParams(iconWidth,iconWidth));
			String imageUrl = tmpImageList.get(position).getMthumbnail_path();
			String itemId = tmpImageList.get(position).getmId();
			// Tagging the icon with the id is what lets loadComplete tell whether this view has
			// since been reused for another item.
			mSavedList.put(itemId,imageitem.icon);
			imageitem.icon.setTag(itemId);
			// Only positions within the visible range, both ends inclusive, get a real image or a
			// load request; the rest fall to the placeholder branch.
			if (position >= mFirstVisiblePos && position <= mLastVisiblePos) {
			    // The "more" item never shows the selection mark, even when its id is selected;
			    // with no selection, the "no_effects" item is marked by default.
			    if(itemId.equals(itemSelectedId) && !"more".equals(itemId)){
			        imageitem.icon_selected.setVisibility(View.VISIBLE);
			    }else if(TextUtils.isEmpty(itemSelectedId) && "no_effects".equals(itemId)){
			        imageitem.icon_selected.setVisibility(View.VISIBLE);
			    }else{
			        imageitem.icon_selected.setVisibility(View.GONE);
			    }
			    // Special entries are recognised by their thumbnail path and use bundled drawables
			    // instead of the loader.
			    if("more".equals(imageUrl)){
			        imageitem.icon.setImageResource(R.drawable.more_animation_item_selector);
			    }else if("no_effects".equals(imageUrl)){
			        imageitem.icon.setImageResource(R.drawable.anmi_no_anmi);
			    }else{
			        // Gives a cached drawable at once, or null while a background load runs; in
			        // the null case loadComplete fills the icon later.
			        Drawable cachedImage =  mAsyncImageLoader.loadImageAsyncById(imageUrl, itemId);
			        if (cachedImage == null) {
			            imageitem.icon.setImageResource(R.drawable.photo_editor_loading);
			            imageitem.icon.setScaleType(ScaleType.FIT_XY); 
			        } else {
			            imageitem.icon.setImageDrawable(cachedImage);
			            imageitem.icon.setScaleType(ScaleType.FIT_XY); 
			        }
			    }			    
			    
			}else{
				imageitem.icon.setImageResource(R.drawable.photo_editor_loading);
				imageitem.icon.setScaleType(ScaleType.FIT_XY);
				imageitem.icon_selected.setVisibility(View.GONE);
			}			
			view = convertView;
		}
		return view;
	}
	/**
	 * 创建图片加载器，并设置加载完成后的回调
	 * */
	private AsyncImageLoader getImageLoader(Context context){
		// The loader is built once, and its callback runs for each finished load, writing into
		// whichever view the map holds for that id.
		if(mAsyncImageLoader == null){
			mAsyncImageLoader = new AsyncImageLoader(context);
			mAsyncImageLoader.setCallbackById(new AsyncImageLoaderCallbackById() {
				public void loadComplete(Drawable drawable, String imageUrl,
						String itemId) {	
					// After setCanShow(false), finished images are dropped, so views keep what
					// they already show.
					if(!mCanShow){
						return;
					}
					// The map entry may point at a view that has been recycled for another item;
					// comparing its tag with itemId skips such stale views.
					if (mSavedList.containsKey(itemId) && itemId.equals(mSavedList.get(itemId).getTag())){
						if(drawable != null){
							mSavedList.get(itemId).setImageDrawable(drawable);
						}
						else{
							// On a failed load, the placeholder goes up first and a local-file
							// decode is tried; if that also gives null, the placeholder stays.
							mSavedList.get(itemId).setImageResource(R.drawable.photo_editor_loading);

							Drawable dr = mAsyncImageLoader.loadImageWithLocalFile(imageUrl);
							if(dr != null){
								mSavedList.get(itemId).setImageDrawable(dr);
							}
						}
					}
				}
			});
		}
		return mAsyncImageLoader;
	}
	
	public void clearImage(){
		// Only views of ids in the current list are blanked, but the map is emptied in full, so
		// later callbacks find no view to write into.
		if(mImageList != null && mSavedList != null){			
			for(FlashType type : mImageList){
				String url = type.getmId();
				if(mSavedList.containsKey(url)){
					mSavedList.get(url).setImageDrawable(null);
				}
			}
			mSavedList.clear();
		}
		
		if(mAsyncImageLoader != null){
			mAsyncImageLoader.clearImage();
		}
	}
	private void init(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);	
		int width = wm.getDefaultDisplay().getWidth();
		// 20 pixels are taken off the row before dividing by the column count, and integer
		// division drops any remainder.
		iconWidth = (width-20)/mNumColumns;
	}
	public void setCanShow(boolean b){
		mCanShow = b;
	}
	public void setStopDecodeImage(boolean b){
		// This passes straight to the loader, which the constructor always creates.
		mAsyncImageLoader.setStopDecode(b);
	}
	/**
	 * getView reads these bounds, so they must be set before the grid lays out its cells.
	 */
	public void setVisiblePos(int first,int last){
		    mFirstVisiblePos = first;
		    mLastVisiblePos = last;
	}
	/**
	 * Resets one item's view to the loading placeholder; unknown keys are ignored.
	 */
	public void clearImageView(String key){
		if(mSavedList.containsKey(key)){
			mSavedList.get(key).setImageResource(R.drawable.photo_editor_loading);
		}
	}
	
		/**
		 * Per-cell holder, stored in the cell's tag.
		 */
		private class ImageItem {
			private ImageView icon;
			private ImageView icon_selected;
		}

}
