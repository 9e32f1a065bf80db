/*
 * Lets a pull-down at the top of a scroll view stretch the header area. dispatchTouchEvent records
 * the finger's start and the header's height on each press, before the ScrollView handles the
 * event. onTouchEvent then sets the header container's height from those two values while the view
 * is at its top and the finger is below the start, and puts it back to wrap_content when the pull
 * stops or the gesture ends. The setters put the header, zoom and content views into one vertical
 * LinearLayout.
 */
package com.vallazo.common.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a header over a zoom view, then the content. Pulling down at the top makes
 * the header taller, so the zoom view (match_parent) grows; releasing restores it.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private float startY;
    private int headerHeight;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The ScrollView's single child; content views are added to rootContainer, not here.
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView);
    }

    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view beneath a header view already added, so it is drawn behind
        // it, and match_parent makes it follow the container's height.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        rootContainer.addView(contentView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            // Taken at the press, so every move grows the header from its height before the drag,
            // not from the height set by the previous move.
            headerHeight = headerContainer.getHeight();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (getScrollY() == 0 && ev.getY() > startY) {
                // Half the finger distance: a 200 px header dragged 100 px below the start becomes
                // 250 px; returning true keeps the ScrollView from scrolling meanwhile.
                setHeaderHeight(headerHeight + (int) ((ev.getY() - startY) / 2));
                return true;
            }
            // 未下拉时从当前位置重新计算下拉距离
            startY = ev.getY();
            setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // Equal heights return early so moves that change nothing request no layout; WRAP_CONTENT
        // compares as its constant like any other height.
        if (params.height == height) return;
        params.height = height;
        headerContainer.setLayoutParams(params);
    }
}
