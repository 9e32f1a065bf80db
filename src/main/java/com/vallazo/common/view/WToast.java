/*
 * Shows short, vertically centred toasts in a custom layout with white text. The resource-id form
 * resolves the string and passes it to the text form, which builds a fresh toast on every call.
 */
package com.vallazo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallazo.common.R;

public class WToast extends Toast {

    public WToast(Context context) {
        super(context);
    }

    public static void showText(Context ctx, int resId) {
        showText(ctx, ctx.getString(resId));
    }

    public static void showText(Context ctx, String text) {
        WToast toast = new WToast(ctx);
        // The layout must hold a TextView with id text, or tv is null and setTextColor throws.
        View v = LayoutInflater.from(ctx).inflate(R.layout.layout_mtoast, null);
        TextView tv = (TextView) v.findViewById(R.id.text);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
