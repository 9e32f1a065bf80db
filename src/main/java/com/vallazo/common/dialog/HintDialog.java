/*
 * Notice dialog built by its constructor; setMessage and setOnHintListener may be called any time
 * before the button is tapped, since onClick reads the listener only at that moment.
 */
package com.vallazo.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallazo.common.R;

/**
 * 一个确定按钮的提示框; 点击按钮关闭并通知监听者(可为空)
 */
public class HintDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvMessage;
    private OnHintListener listener;

    public HintDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.common_hint_dialog;
    }

    @Override
    protected void initView() {
        mainView = findViewById(R.id.common_dialog_main);
        tvMessage = (TextView) findViewById(R.id.common_dialog_tv_message);
    }

    @Override
    protected void setListener() {
        // Calling super keeps the fade-in show listener from BaseDialog.
        super.setListener();
        findViewById(R.id.common_dialog_btn_ok).setOnClickListener(this);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setOnHintListener(OnHintListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the callback, so the listener sees the dialog already closed.
        dismiss();
        if (listener != null)
            listener.onConfirm();
    }
}
