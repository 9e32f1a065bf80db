/*
 * Sizes an image span from the paint's text metrics: getSize reports a width from the
 * ascent-to-descent height and the ratio, and draw scales the drawable to that same box.
 */
package com.vallazo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span as high as the text line and centered on it; its width is the height times the
 * ratio (the image's width over its height).
 */
public class VerticalImageSpan extends ImageSpan {

    private double ratio = 1;

    public VerticalImageSpan(Context context, int drawableResId) {
        super(context, drawableResId);
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
        if (fm != null) {
            // Copying the paint's own metrics means the image does not make the line taller.
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        // Example: ascent -40 and descent 10 give height 50; ratio 1.5 gives width 75.
        return (int) ((pfm.descent - pfm.ascent) * ratio);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int height = fm.descent - fm.ascent;
        Drawable d = getDrawable();
        d.setBounds(0, 0, (int) (height * ratio), height);
        canvas.save();
        // y is the baseline and ascent is negative, so the image's top sits at the text's ascent
        // and its bottom at the descent.
        canvas.translate(x, y + fm.ascent);
        d.draw(canvas);
        canvas.restore();
    }
}
