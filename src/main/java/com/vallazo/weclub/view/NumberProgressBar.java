/*
 * Draws a horizontal progress bar in three parts: a reached line from the left padding, the
 * percentage as text, then an unreached line to the right padding. setProgress clamps the value
 * and calls invalidate, and onDraw works out the whole layout again on each draw from the view's
 * current size, padding and screen density. The text and a gap on each side of it are taken out of
 * the width before the bar is scaled, so the text always fits inside the padding.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar that draws its percentage as text after the reached part.
 */
public class NumberProgressBar extends View {

    /**
     * The scale of progress; onDraw divides by it, so progress / MAX is the reached fraction.
     */
    private static final int MAX = 100;

    /**
     * Starts at 0 and, once set through setProgress, always stays in 0..MAX.
     */
    private int progress;
    private Paint reachedPaint;
    private Paint unreachedPaint;
    private Paint textPaint;

    public NumberProgressBar(Context context) {
        super(context);
        initView();
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Stroke widths and text size are multiplied by density, so they are sized in dp; the paints
     * are built once per view and reused on every draw.
     */
    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedPaint.setColor(Color.rgb(0x00, 0xBF, 0xFF));
        reachedPaint.setStrokeWidth(3 * density);
        unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(0x00, 0xBF, 0xFF));
        textPaint.setTextSize(12 * density);
    }

    // 下载长度未知时进度可能为负数，限定在0到100之间
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float offset = 4 * getResources().getDisplayMetrics().density;
        // The drawable width less the text and its two gaps is scaled by progress, e.g. width 300,
        // text 30, offset 8 (density 2): (300 - 30 - 16) * 50 / 100 = 127, so at 50% the reached
        // line ends at left + 127.
        float reachedEnd = left + (right - left - textWidth - offset * 2) * progress / MAX;
        // At 0% no reached line is drawn and the text starts right at the left padding, with no
        // leading gap.
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        float textX = progress > 0 ? reachedEnd + offset : left;
        // ascent is negative and descent positive, so taking away half their sum from centerY
        // centres the glyph box on the line.
        canvas.drawText(text, textX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textX + textWidth + offset;
        // At 100%, reachedEnd is right - textWidth - 2 * offset, so unreachedStart lands exactly
        // on right and the unreached line is skipped.
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
        }
    }
}
