/*
 * Callback HintDialog invokes after it closes on the button tap.
 */
package com.vallazo.common.dialog;

/**
 * 提示框按钮的回调
 */
public interface OnHintListener {

    void onConfirm();
}
