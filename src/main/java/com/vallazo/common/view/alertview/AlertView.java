package com.vallazo.common.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action sheet laid over the activity's content: an optional message (callers give no title),
 * one row per item and a cancel row at the bottom. It is not a Dialog, so the activity closes it
 * on back.
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x80000000);
        // 点击遮罩等同于取消
        rootView.setOnClickListener(clickListener(-1));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFEEEEEE);
        sheet.setClickable(true);
        rootView.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (msg != null) addRow(sheet, msg, Color.GRAY, null);
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) addRow(sheet, item, Color.RED, clickListener(position++));
        }
        if (others != null) {
            for (String item : others) addRow(sheet, item, 0xFF007AFF, clickListener(position++));
        }
        View gap = new View(context);
        sheet.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        addRow(sheet, cancel, 0xFF007AFF, clickListener(-1));
    }

    private void addRow(LinearLayout sheet, String text, int color, View.OnClickListener listener) {
        TextView row = new TextView(sheet.getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), dp(14), dp(16), dp(14));
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = sheet.getChildCount() == 0 ? 0 : 1;
        sheet.addView(row, params);
    }

    private View.OnClickListener clickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
            }
        };
    }

    private int dp(int value) {
        return (int) (value * rootView.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void show() {
        if (!isShowing()) decorView.addView(rootView);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        decorView.removeView(rootView);
    }
}
