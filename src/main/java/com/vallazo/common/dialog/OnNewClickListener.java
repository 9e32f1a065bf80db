/*
 * NewAlertDialog calls one of these per click, after dismissing.
 */
package com.vallazo.common.dialog;

/**
 * 两个按钮的对话框的回调
 */
public interface OnNewClickListener {

    void onLeftClick();

    void onRightClick();
}
