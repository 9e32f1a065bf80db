/*
 * Builds a modal dialog on BaseDialog that callers set up before showing: a title, extra content
 * views, the two button texts and an OnNewClickListener. Both buttons are routed to this class's
 * onClick. It sends the left button's id to onLeftClick and any other view to onRightClick, then
 * dismisses.
 */
package com.vallazo.weclub.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.BaseDialog;
import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.effects.EffectsType;
import com.vallazo.weclub.R;

/**
 * Two-button alert: an optional title, a content area that callers fill with views, and a left
 * and a right button. Either button closes the dialog after the listener has run.
 */
public class CustomAlertDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitle;
    private LinearLayout mLlContent;
    private Button mBtnLeft;
    private Button mBtnRight;
    private OnNewClickListener listener;

    public CustomAlertDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.custom_alert_dialog;
    }

    @Override
    protected void initView() {
        // Back key and outside taps cannot close the dialog, so the user leaves it through the
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mainView = findViewById(R.id.main);
        mTitle = (TextView) findViewById(R.id.custom_alert_dialog_title);
        mLlContent = (LinearLayout) findViewById(R.id.custom_alert_dialog_content);
        mBtnLeft = (Button) findViewById(R.id.custom_alert_dialog_btn_left);
        mBtnRight = (Button) findViewById(R.id.custom_alert_dialog_btn_right);
    }

    // 标题默认隐藏，设置后才显示
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and hands it to the CharSequence overload, so the title is
        // also made visible.
        setTitle(getContext().getText(titleId));
    }

    public void addContentView(View view) {
        mLlContent.addView(view);
    }

    public void setLeftButton(CharSequence text) {
        mBtnLeft.setText(text);
    }

    public void setLeftButton(int textId) {
        mBtnLeft.setText(textId);
    }

    public void setRightButton(CharSequence text) {
        mBtnRight.setText(text);
    }

    public void setRightButton(int textId) {
        mBtnRight.setText(textId);
    }

    public void setOnNewClickListener(OnNewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setListener() {
        // Keeps the base class's listeners before wiring both buttons to this dialog's onClick.
        super.setListener();
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any clicked view other than the left button, the right button included, counts as a
            // right click.
            if (v.getId() == R.id.custom_alert_dialog_btn_left) {
                listener.onLeftClick();
            } else {
                listener.onRightClick();
            }
        }
        // Dismisses even when no listener is set, so a button press always closes the dialog.
        dismiss();
    }

    @Override
    protected EffectsType initEffectsType() {
        // Returns null, so this dialog names no EffectsType.
        return null;
    }
}
