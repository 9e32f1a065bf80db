/*
 * The constructor adds a hidden loading header, and dispatchTouchEvent watches for a downward pull
 * while the list is at its top. A pull of more than 40 dp from the touch-down point shows the
 * header and calls onDropDown once. Further pulls are ignored until onDropDownComplete clears
 * isLoading. setOffset sets hasMore, which blocks pulls after a load that added nothing.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉加载更早内容的ListView：在顶部下拉时显示加载头并回调一次onDropDown，
 * 调用onDropDownComplete后复位；最近一次加载条数（setOffset）为0时不再触发
 */
public class DropDownListView extends ListView {

    private OnDropDownListener listener;
    private View loadingView;
    private float downY;
    private boolean isLoading;
    /**
     * Starts true so pulls work before the first setOffset call.
     */
    private boolean hasMore = true;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout loading = new LinearLayout(context);
        loading.setGravity(Gravity.CENTER);
        // 8 dp in pixels; at density 2.0 this is 16 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        loading.setPadding(padding, padding, padding, padding);
        loading.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView tvLoading = new TextView(context);
        tvLoading.setText("加载中…");
        tvLoading.setPadding(padding, 0, 0, 0);
        loading.addView(tvLoading);
        loading.setVisibility(View.GONE);
        loadingView = loading;
        // 外层容器在加载头隐藏时高度为0
        FrameLayout header = new FrameLayout(context);
        header.addView(loading, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added in the constructor, before any adapter is set; false makes the header row
        // unselectable.
        addHeaderView(header, null, false);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        this.listener = listener;
    }

    /**
     * 最近一次加到列表的条数；为0表示没有更早的内容了
     */
    public void setOffset(int offset) {
        // Negative values also count as no more content.
        hasMore = offset > 0;
    }

    /**
     * 加载结束，收起加载头
     */
    public void onDropDownComplete() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在分发处判断，行内可点击的头像收到按下事件时也能识别下拉
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 40 dp; at density 3.0 the finger must move 120 px below downY.
                float pullDistance = getResources().getDisplayMetrics().density * 40;
                if (!isLoading && hasMore && listener != null && isAtTop()
                        && ev.getY() - downY > pullDistance) {
                    isLoading = true;
                    loadingView.setVisibility(View.VISIBLE);
                    listener.onDropDown();
                }
                break;
        }
        // The return value comes from ListView, so this class never consumes events itself and
        // scrolling and row clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // 隐藏的加载头高度为0，滚回顶部时列表不再排入它，这时第一行在顶也算到顶
        return getFirstVisiblePosition() <= getHeaderViewsCount()
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    public interface OnDropDownListener {
        void onDropDown();
    }
}
