/*
 * Pager adapter for guide pages that are built beforehand and passed in. Pages are added to and
 * removed from the pager as it scrolls, and each page is identified by the view itself.
 */
package com.vallazo.weclub.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vallazo.weclub.R;

import java.util.List;

/**
 * Pages of the first-run guide. The start button of the last page gets the listener, which leaves
 * the guide.
 */
public class GuideAdapter extends PagerAdapter {

    private List<View> views;

    public GuideAdapter(List<View> views, View.OnClickListener listener) {
        this.views = views;
        // Only the last page's guide_btn_start gets the listener. The list must not be empty,
        // because with no views get(-1) throws.
        views.get(views.size() - 1).findViewById(R.id.guide_btn_start).setOnClickListener(listener);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
