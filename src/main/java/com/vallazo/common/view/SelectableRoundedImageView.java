/*
 * Clips the image to a rounded rectangle sized to the whole view on every draw.
 */
package com.vallazo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners.
 */
public class SelectableRoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 6;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 6 dp to pixels: at density 2.0 the radius is 12 px.
        mRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        // save and restore confine the clip to this view's own image drawing; the background is
        // drawn before onDraw and stays square.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
