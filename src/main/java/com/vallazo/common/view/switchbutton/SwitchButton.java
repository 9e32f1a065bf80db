/*
 * Draws a two-state switch itself: onMeasure asks for 50 by 30 dp unless the parent's spec limits
 * it, and onDraw paints from isChecked alone, so setChecked invalidates to repaint as soon as the
 * state changes.
 */
package com.vallazo.common.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a tap toggles it. Drawn as a track, green when on and grey when off, with a
 * white thumb at the right or the left.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so CompoundButton's click handling toggles the checked state on a tap.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this asks for 100 by 60 px; an exact spec overrides it and an at-most spec
        // caps it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Centring the thumb at radius or w minus radius keeps it inside the rounded ends; radius
        // minus 2 leaves a 2 px ring of track around it.
        canvas.drawCircle(isChecked() ? w - radius : radius, radius, radius - 2, paint);
    }
}
