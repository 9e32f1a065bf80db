/*
 * Two-button dialog that makes the inherited title view visible and routes setTitle text into it
 * instead of the window title.
 */
package com.vallazo.common.dialog;

import android.content.Context;
import android.view.View;

/**
 * 带标题的 NewAlertDialog
 */
public class NewAlertDialogWithTitle extends NewAlertDialog {

    public NewAlertDialogWithTitle(Context context) {
        super(context);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
