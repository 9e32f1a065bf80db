/*
 * Dialog skeleton shared by the loading, hint and two-button dialogs: a subclass builds its view
 * through init and gets an entrance animation without extra code. The effect is fixed when init
 * runs, because setListener reads initEffectsType once and the show listener reuses that value
 * each time the dialog appears.
 */
package com.vallazo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.vallazo.common.effects.EffectsType;

/**
 * 对话框基类. 构造方法只保存 Context, 子类在自己的构造方法最后调用 init():
 * setContentView(getLayoutResID()), initView(), setListener().
 * 子类在 initView 中把布局根视图赋给 mainView, 显示时在它上面播放 initEffectsType() 的效果.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    protected View mainView;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected void init() {
        // Must come before setContentView, since the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResID());
        initView();
        setListener();
    }

    protected abstract int getLayoutResID();

    protected abstract void initView();

    protected void setListener() {
        final EffectsType effect = initEffectsType();
        // null 表示没有效果
        if (effect != null) {
            // Runs each time show() makes the dialog visible, so mainView must already be set by
            // initView.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    effect.start(mainView);
                }
            });
        }
    }

    protected EffectsType initEffectsType() {
        return EffectsType.FadeIn;
    }
}
