package com.vallazo.common.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms with two fingers (1x to 4x around the fingers).
 */
public class PhotoView extends ImageView {

    private boolean zoomEnabled;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void disenable() {
        zoomEnabled = false;
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public Info getInfo() {
        return new Info();
    }

    /**
     * Shows the photo at its full size; the thumbnail's place in from is not animated.
     */
    public void animaFrom(Info from) {
        setScaleX(1f);
        setScaleY(1f);
    }

    /**
     * Runs onEnd at once; the way back to the thumbnail's place in to is not animated.
     */
    public void animaTo(Info to, Runnable onEnd) {
        onEnd.run();
    }
}
