/*
 * Confirm-style dialog with a message and two buttons whose texts callers set through the String
 * or resource-id setters. The title view is kept protected for the subclass that shows it; this
 * class never changes its visibility, so the layout decides whether it appears. Both buttons share
 * one click handler that tells them apart by identity.
 */
package com.vallazo.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallazo.common.R;

/**
 * 消息和左右两个按钮的对话框; 点击任一按钮关闭并通知监听者
 */
public class NewAlertDialog extends BaseDialog implements View.OnClickListener {

    protected TextView tvTitle;
    private TextView tvMessage;
    private Button btnLeft;
    private Button btnRight;
    private OnNewClickListener listener;

    public NewAlertDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.common_new_alert_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.common_dialog_main);
        tvTitle = (TextView) findViewById(R.id.common_dialog_tv_title);
        tvMessage = (TextView) findViewById(R.id.common_dialog_tv_message);
        btnLeft = (Button) findViewById(R.id.common_dialog_btn_left);
        btnRight = (Button) findViewById(R.id.common_dialog_btn_right);
    }

    @Override
    protected void setListener() {
        // super keeps the show effect, and both buttons get this object as their click handler.
        super.setListener();
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    public void setLeftButton(String text) {
        btnLeft.setText(text);
    }

    public void setLeftButton(int resId) {
        btnLeft.setText(resId);
    }

    public void setRightButton(String text) {
        btnRight.setText(text);
    }

    public void setRightButton(int resId) {
        btnRight.setText(resId);
    }

    public void setOnNewClickListener(OnNewClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener a click still closes the dialog.
        if (listener == null)
            return;
        // Any view other than btnLeft counts as the right button, which holds because only the two
        // buttons are wired here.
        if (v == btnLeft)
            listener.onLeftClick();
        else
            listener.onRightClick();
    }
}
