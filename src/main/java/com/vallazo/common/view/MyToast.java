/*
 * Inflates a fresh toast layout per call, fills its icon and text from resource ids and shows it
 * for the short duration.
 */
package com.vallazo.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallazo.common.R;

/**
 * A short toast with an icon above its text, centered on the screen.
 */
public class MyToast {

    public static void showImgAndTextToast(Context context, int drawableResId, int stringResId) {
        // No parent is given, so layout params on the layout's root are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.common_img_text_toast, null);
        ((ImageView) v.findViewById(R.id.common_toast_img)).setImageResource(drawableResId);
        ((TextView) v.findViewById(R.id.common_toast_text)).setText(stringResId);
        Toast toast = new Toast(context);
        toast.setView(v);
        // Zero offsets keep it at the exact screen center.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
