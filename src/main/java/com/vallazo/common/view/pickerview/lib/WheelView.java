package com.vallazo.common.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;

/**
 * A wheel of labels: the middle row is the current item. Dragging turns it and it settles on the
 * nearest item; a tap on another row turns to that row. It stops at both ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    /** how far the wheel is turned, in pixels; currentItem * itemHeight when at rest */
    private float offset;
    private float downY, lastY;
    private boolean dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = Math.max(0, Math.min(index, count - 1));
        offset = currentItem * itemHeight();
        invalidate();
    }

    /**
     * Only non-cyclic wheels are used: the wheel always stops at both ends.
     */
    public void setCyclic(boolean cyclic) {
    }

    /**
     * @param size text size in dp
     */
    public void setTextSize(float size) {
        paint.setTextSize(size * density);
        setCurrentItem(currentItem);
        requestLayout();
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * VISIBLE_ROWS));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) return false;
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > h / 4) dragged = true;
                offset = Math.max(0, Math.min(offset + lastY - event.getY(), (adapter.getItemsCount() - 1) * h));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) setCurrentItem(Math.round(offset / h));
                else setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
                break;
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(Math.round(offset / h));
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            float y = centerY + i * h - offset;
            if (y < -h || y > getHeight() + h) continue;
            paint.setColor(Math.abs(y - centerY) < h / 2 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getLabel(i), getWidth() / 2f, y + textOffset, paint);
        }
    }
}
