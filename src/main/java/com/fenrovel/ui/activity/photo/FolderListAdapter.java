/*
 * Backs a list of image folders, with one row per FolderItemInfo showing its name, image count,
 * path and a thumbnail. Thumbnail loading goes through the ImageItemAdapter base. setItemList
 * fills the base's URL list with each folder's thumbnail path and marks every row visible, and
 * getView passes the row position to loadImageView. An empty list still shows one row with its
 * icon hidden.
 */
package com.fenrovel.ui.activity.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovel.planting.utils.FolderItemInfo;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends ImageItemAdapter {

	/**
	 * Replaced by the caller's own list in setItemList, so later changes the caller makes to that
	 * list show here.
	 */
	private List<FolderItemInfo> mFolderItemList = new ArrayList<FolderItemInfo>();
	
	public FolderListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Unlike setItemList, this neither rebuilds the thumbnail URL list nor refreshes the view;
	 * remove behaves the same way.
	 */
	public void add(FolderItemInfo item) {
		mFolderItemList.add(item);
	}
	
	@Override
	public void clear() {
		mFolderItemList.clear();
		super.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports one row for an empty list so a placeholder row is drawn.
		return mFolderItemList.size() == 0 ? 1 : mFolderItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		FolderItemViewHolder item;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) 
										this.getmContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.photo_folder_list_item, null);
			item = new FolderItemViewHolder();
			item.setmImgThumbnail((ImageView) convertView.findViewById(R.id.folder_item_icon));
			item.mTxtDirsName = (TextView) convertView.findViewById(R.id.dir_name);
			item.mTxtDirsPath = (TextView) convertView.findViewById(R.id.dir_path);
			item.mTxtDirsContainNum = (TextView) convertView.findViewById(R.id.image_count);
			convertView.setTag(item);
		} else {
			item = (FolderItemViewHolder) convertView.getTag();
		}
		
		// Only the empty-list placeholder row reaches this branch; its icon frame is hidden and
		// its text is left as inflated or recycled.
		if (position > mFolderItemList.size() - 1) {
			((FrameLayout)convertView.findViewById(R.id.icon_fl)).setVisibility(View.GONE);
		} else {
			((FrameLayout)convertView.findViewById(R.id.icon_fl)).setVisibility(View.VISIBLE);
			
			// Alternates two background colors by row parity; both branches set one because
			// recycled rows keep their old color.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getmContext().getResources().getColor(R.color.photo_list_background));
			} else {
				convertView.setBackgroundColor(getmContext().getResources().getColor(R.color.photo_list_background_1));
			}
			
			FolderItemInfo folderItemInfo = mFolderItemList.get(position);
			item.mTxtDirsName.setText(folderItemInfo.getFolderName());
			item.mTxtDirsContainNum.setText("(" + folderItemInfo.getFolderContainNum() + ")");
			item.mTxtDirsPath.setText(folderItemInfo.getFolderPath());
			
			loadImageView(position, item.getmImgThumbnail());
		}
		
		return convertView;
	}

	public void remove(FolderItemInfo item) {
		mFolderItemList.remove(item);
	}

	public void setItemList(List<FolderItemInfo> itemList) {
		this.mFolderItemList = itemList;
		initUrlList();
		
		// Marks rows 0 to size as visible, so every thumbnail is eligible for loading.
		setVisiblePos(0, mFolderItemList.size());
		
		notifyDataSetChanged();
	}

	public FolderItemInfo getFolderItem(int position) {
		// Returns null for positions past the end, including the placeholder row 0 of an empty
		// list.
		if (mFolderItemList != null && position < mFolderItemList.size()) {
			return mFolderItemList.get(position);
		}
		
		return null;
	}

	private void initUrlList() {
		if (mFolderItemList == null) {
			return;
		}
		
		if (getmImageUrlList() == null) {
			setmImageUrlList(new ArrayList<String>());
		}
		
		getmImageUrlList().clear();
		// Null folders are skipped, so the URL list can be shorter than the folder list.
		for (FolderItemInfo folder : mFolderItemList) {
			if (folder != null) {
				getmImageUrlList().add(folder.getFolderThumbnailPath());
			}
		}
	}
	
	/**
	 * Adds the three text views to the base holder's thumbnail, cached in each row's tag.
	 */
	private class FolderItemViewHolder extends ImageItemViewHolder {
		private TextView mTxtDirsName;
		private TextView mTxtDirsContainNum;
		private TextView mTxtDirsPath;
	}
}
