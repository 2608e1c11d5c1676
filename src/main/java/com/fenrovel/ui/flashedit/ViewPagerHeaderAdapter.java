/*
 * Supplies header cells for a Gallery, one per string in a folder list. The cell at the focused
 * index is highlighted with its own text colour and a visible separator image. Before each cell is
 * drawn, a focused index that falls outside the list is forced back to zero. add and remove change
 * the list without notifying the view, while clear and setItemList refresh it.
 */
package com.fenrovel.ui.flashedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerHeaderAdapter extends BaseAdapter {
	private int  mFocusedIndex;
	private Context  mContext;
	private List<String> mFolderItemList;
	
	public void setFocusedItem(int focusedIndex) {
		mFocusedIndex = focusedIndex;
	}
	public ViewPagerHeaderAdapter(Context context) {
		mContext = context;
		mFolderItemList = new ArrayList<String>();
	}
	
	public void add(String folderInfo) {
		mFolderItemList.add(folderInfo);
	}
	public void clear() {
		mFolderItemList.clear();
		this.notifyDataSetChanged();
	}
	public int getCount() {
		// An empty list still reports one cell, so the Gallery has something to draw; getView
		// gives that cell empty text.
		return mFolderItemList.size() == 0 ? 1 : mFolderItemList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewPagerHeaderHolder folderItem = null;
		// This clamps before every cell, so a focus left over from a longer list falls back to 0;
		// for example, index 5 with three items resets to 0.
		this.ensureFocusedIndex();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.flashedit_viewpager_header, null);		
			
			folderItem = new ViewPagerHeaderHolder();
			folderItem.mHeaderText = (TextView) convertView.findViewById(R.id.header_text);
			convertView.setTag(folderItem);
			// Fixed 120 by 200 pixel cell, set only when a cell is first inflated.
			convertView.setLayoutParams(new Gallery.LayoutParams(120, 200));
		} else {
			folderItem = (ViewPagerHeaderHolder) convertView.getTag();
		}
		
		// The separator is looked up on each call; if the layout lacks it, the colours and
		// visibility are left as they were.
		ImageView focusedSeperatorImage = (ImageView) convertView.findViewById(R.id.flashedit_viewpager_header_foucs_seperator);
		
		if (focusedSeperatorImage != null) {
			if (mFocusedIndex == position) {
				folderItem.mHeaderText.setTextColor(mContext.getResources().getColor(R.color.photo_picked_hint_text));
				focusedSeperatorImage.setVisibility(View.VISIBLE);
			} else {
				focusedSeperatorImage.setVisibility(View.INVISIBLE);
				folderItem.mHeaderText.setTextColor(mContext.getResources().getColor(R.color.photo_edit_delete_text_default));
			}
		}
		// Positions past the list, such as the single cell of an empty list, get empty text.
		String folderItemInfo = position < mFolderItemList.size() ? mFolderItemList.get(position) : "";
		folderItem.mHeaderText.setText(folderItemInfo);
		return convertView;
	}
	
	public void remove(String folderInfo) {
		// Removes the first equal string and does not refresh the view.
		mFolderItemList.remove(folderInfo);
	}
	public void setItemList(List<String> folderItemList) {
		// Replaces the list by reference and refreshes the view.
		mFolderItemList = folderItemList;
		this.notifyDataSetChanged();
	}
	
	public String getFolderItem(int index) {
		// Indexes past the end give null.
		return mFolderItemList != null && index < mFolderItemList.size() ? mFolderItemList.get(index) : null;
	}
	
	private void ensureFocusedIndex() {
		if (mFolderItemList != null && (mFocusedIndex < 0 || mFocusedIndex >= mFolderItemList.size())) {
			mFocusedIndex = 0;
		}
	}
	
	private class ViewPagerHeaderHolder {
		private TextView mHeaderText;
	}
}
