/*
 * Adds pull-to-refresh and load-more to a ListView by tracking the raw finger position in
 * onTouchEvent. A pull at the top grows the header text by half the drag; on release the header
 * either locks at refreshHeight and onRefresh is called, or collapses to zero. The refreshing and
 * loading flags block another call until stopRefresh or stopLoadMore clears them, so the listener
 * must call those when its work ends. Load-more fires on a footer tap or when scrolling stops with
 * the last row visible.
 */
package com.vallazo.common.view.waterdroplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallazo.common.R;

/**
 * A ListView with pull-down refresh and load-more. Its own refresh header is the first row, so
 * item positions are one above the adapter's indexes. Load-more starts on a tap on the footer or
 * when the list is scrolled to its end.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IWaterDropListViewListener listener;
    private final TextView headerText;
    private final TextView footerText;
    private final int refreshHeight;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no finger position is held; the default branch of onTouchEvent sets it back to -1
     * at the end of each gesture.
     */
    private float lastY = -1;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels: the height of both rows and the pull needed to start a refresh.
        refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headerText = addRow(context, R.string.waterdrop_pull_refresh, true);
        // Height 0 collapses the header text while its row stays in the list, until a pull grows
        // it.
        setHeaderHeight(0);
        footerText = addRow(context, R.string.waterdrop_load_more, false);
        footerText.setVisibility(GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    /**
     * Adds a row that item clicks skip, holding a TextView whose height can change.
     */
    private TextView addRow(Context context, int textId, boolean header) {
        LinearLayout row = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setText(textId);
        text.setGravity(Gravity.CENTER);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        // The false flag makes the row unselectable; adding the header before any item makes it
        // position 0.
        if (header) addHeaderView(row, null, false);
        else addFooterView(row, null, false);
        return text;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText(R.string.waterdrop_pull_refresh);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText(R.string.waterdrop_load_more);
    }

    private void startLoadMore() {
        // A second tap or scroll while loading is ignored until stopLoadMore clears the flag.
        if (!pullLoadEnable || loading || listener == null) return;
        loading = true;
        footerText.setText(R.string.waterdrop_loading);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no press was recorded, so the first delta is 0 rather than a jump.
        if (lastY == -1) lastY = ev.getRawY();
        int height = headerText.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is relative to the screen, so it does not shift as the growing header
                // moves the list.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Grows only at the top with no refresh running; once the header is open an upward
                // move also shrinks it, never below 0.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // At density 2 refreshHeight is 100 px; a 240 px drag gives 120 px, enough for
                    // the release text.
                    height = Math.max(0, height + (int) (deltaY / 2));
                    setHeaderHeight(height);
                    headerText.setText(height >= refreshHeight ? R.string.waterdrop_release_refresh : R.string.waterdrop_pull_refresh);
                    // Holds the list at its first row so it does not scroll while the header
                    // stretches.
                    setSelection(0);
                }
                break;
            default:
                // Every action but down and move ends the drag here, up and cancel included.
                lastY = -1;
                if (refreshing || height == 0) break;
                if (pullRefreshEnable && height >= refreshHeight && listener != null) {
                    refreshing = true;
                    headerText.setText(R.string.waterdrop_refreshing);
                    // Sets the header to exactly refreshHeight while refreshing, however far it
                    // was pulled.
                    setHeaderHeight(refreshHeight);
                    listener.onRefresh();
                } else {
                    // Too short a pull, refresh disabled or no listener: the header collapses with
                    // no call.
                    setHeaderHeight(0);
                }
                break;
        }
        // Every event still reaches the ListView, so its scrolling and item clicks work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this holds when the footer row is on
        // screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
