/*
 * Spinner dialog with a hint line, built in full by its constructor through init, so setHintText
 * can be called right after construction.
 */
package com.vallazo.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.vallazo.common.R;
import com.vallazo.common.effects.EffectsType;

/**
 * 加载等待框: 转圈和下方的提示文字, 显示中也可更新文字
 */
public class CustomLoadingDialog extends BaseDialog {

    private TextView tvHint;

    public CustomLoadingDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.common_loading_dialog;
    }

    @Override
    protected void initView() {
        // The transparent window background leaves only the layout's own box visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close it, but the back key still can, as cancelable is left at
        // its default.
        setCanceledOnTouchOutside(false);
        mainView = findViewById(R.id.common_loading_main);
        tvHint = (TextView) findViewById(R.id.common_loading_tv_hint);
    }

    public void setHintText(String text) {
        tvHint.setText(text);
    }

    public void setHintText(int resId) {
        tvHint.setText(resId);
    }

    @Override
    protected EffectsType initEffectsType() {
        return null;
    }
}
