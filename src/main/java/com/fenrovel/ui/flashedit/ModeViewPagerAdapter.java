package com.fenrovel.ui.flashedit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the editor's animation pager, one ModeContentFragment per keyword tag.
 */
public class ModeViewPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager mFragmentManager;
	private List<ModeContentFragment> mFragments = new ArrayList<ModeContentFragment>();

	public ModeViewPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
	}

	public void addPragment(ModeContentFragment fragment) {
		mFragments.add(fragment);
		notifyDataSetChanged();
	}

	/**
	 * Removes the pages still in the fragment manager too: the pager finds its pages there by
	 * position, so a new adapter would otherwise be shown the old pages. Pages of a destroyed
	 * activity are no longer added and are only forgotten.
	 */
	public void clearFragment() {
		FragmentTransaction transaction = null;
		for (ModeContentFragment fragment : mFragments) {
			if (fragment.isAdded()) {
				if (transaction == null) {
					transaction = mFragmentManager.beginTransaction();
				}
				transaction.remove(fragment);
			}
		}
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			mFragmentManager.executePendingTransactions();
		}
		mFragments.clear();
	}

	public void clearImageCache() {
		for (ModeContentFragment fragment : mFragments) {
			if (fragment.getAdapter() != null) {
				fragment.getAdapter().clearImage();
			}
		}
	}

	/**
	 * Null for a position with no page.
	 */
	@Override
	public Fragment getItem(int position) {
		return position >= 0 && position < mFragments.size() ? mFragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
