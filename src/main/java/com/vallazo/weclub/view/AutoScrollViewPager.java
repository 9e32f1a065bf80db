package com.vallazo.weclub.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page every interval, from the last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Only mode 0 (none) is used: a swipe past the first or last page gets no special handling.
     */
    public void setSlideBorderMode(int slideBorderMode) {
    }

    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }
}
