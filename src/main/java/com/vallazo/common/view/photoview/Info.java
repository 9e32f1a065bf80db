package com.vallazo.common.view.photoview;

import android.graphics.Rect;

/**
 * Where a PhotoView stood on the screen when getInfo() was called.
 */
public class Info {
    final Rect screenRect;

    Info(Rect screenRect) {
        this.screenRect = screenRect;
    }
}
