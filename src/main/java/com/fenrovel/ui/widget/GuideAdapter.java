/*
 * Hands a fixed list of ready-made views to a pager as guide pages. Each view is its own key, so
 * isViewFromObject compares by identity, and the page count follows the list size whenever it is
 * asked.
 */
package com.fenrovel.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the editor guide. A tap on a page turns to the next one.
 */
public class GuideAdapter extends PagerAdapter {
    private List<View> pageList;
    private GuideEditFrameLayout guideLayout;

    public GuideAdapter(List<View> pageList, GuideEditFrameLayout guideLayout) {
        this.pageList = pageList;
        this.guideLayout = guideLayout;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageList.get(position);
        // The listener is set again each time the page is built, replacing the previous one.
        page.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                guideLayout.next();
            }
        });
        // A view can have only one parent, so destroyItem must detach it before the pager can add
        // it again on a return visit.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
