package com.fenrovel.ui.flashedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.selrorix.R;

import java.util.List;

/**
 * Keyword (tag) grid of the editor panel. Each cell shows one tag's name; the type says which
 * panel's tags (background, animation or special) the list holds, and positions index that list.
 */
public class KeyWordsAdapter extends BaseAdapter {
	private Context mContext;
	private List<WallpaperTagData> mTagList;
	private int mType;

	public KeyWordsAdapter(Context context, List<WallpaperTagData> tagList) {
		mContext = context;
		mTagList = tagList;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * Replaces the shown tags with those of another type and redraws the grid.
	 */
	public void addNewTypeData(List<WallpaperTagData> tagList) {
		mTagList = tagList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mTagList != null ? mTagList.size() : 0;
	}

	public Object getItem(int position) {
		return mTagList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tagView = (TextView) convertView;
		if (tagView == null) {
			tagView = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.keyword_itemlayout, parent, false);
		}
		tagView.setText(mTagList.get(position).getName());
		return tagView;
	}
}
