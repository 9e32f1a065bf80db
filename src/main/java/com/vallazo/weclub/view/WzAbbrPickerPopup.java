/*
 * Pops up a full-width grid of the given strings and reports the tapped one to a listener before
 * closing.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.WzAbbrPickAdapter;

public class WzAbbrPickerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * The same array is given to WzAbbrPickAdapter, so a grid position indexes it directly.
     */
    private String[] list;
    private OnAbbrPickListener listener;

    public WzAbbrPickerPopup(Context context, String[] list, OnAbbrPickListener listener) {
        super(context);
        this.list = list;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.wz_abbr_pick, null);
        setContentView(contentView);
        gridView = (GridView) contentView.findViewById(R.id.wz_abbr_pick_grid);
        gridView.setAdapter(new WzAbbrPickAdapter(context, list));
        gridView.setOnItemClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, PopupWindow handles outside touches and the back key. Together
        // with the focusable and outside-touchable settings, this lets a tap outside dismiss the
        // popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupAnimation);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is called without a null check, so one must be passed to the constructor.
        listener.onAbbrPick(list[position]);
        dismiss();
    }

    public interface OnAbbrPickListener {
        void onAbbrPick(String abbr);
    }
}
