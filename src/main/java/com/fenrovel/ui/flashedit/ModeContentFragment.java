/*
 * Shows the animations under one keyword tag as a grid inside the editor pager, using an adapter
 * set from outside. setAdapter has to be called before the view is created, because onCreateView
 * gives the grid whatever adapter the field holds then, and the tap handler reads items from that
 * same field. A tapped item goes to the activity given in the two-argument constructor.
 */
package com.fenrovel.ui.flashedit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.ui.activity.FlashEditActivity;
import com.fenrovel.ui.activity.FlashType;
import com.selrorix.R;

/**
 * One page of the editor's animation pager: a grid of the animations under one keyword tag.
 * A tap hands the tapped item to the editor.
 */
public class ModeContentFragment extends Fragment {
	private ILogger log = LoggerFactory.getLogger(ModeContentFragment.class);
	private FlashEditActivity mActivity;
	private String mTag;
	private ClickSpecialAdapter mAdapter;

	/**
	 * Leaves the activity, tag and adapter unset; only the two-argument constructor fills them.
	 */
	public ModeContentFragment() {
	}

	public ModeContentFragment(FlashEditActivity activity, String tag) {
		mActivity = activity;
		mTag = tag;
	}

	public ClickSpecialAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ClickSpecialAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug("[onCreateView] [tag:{}]", mTag);
		View view = inflater.inflate(R.layout.flashedit_fragment, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.gridview1);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Items are cast to FlashType, so the adapter must hand those back; a null item is
				// ignored and nothing reaches the editor.
				FlashType type = (FlashType) mAdapter.getItem(position);
				if (type != null) {
					mActivity.onClickViewPager(type);
				}
			}
		});
		return view;
	}
}
