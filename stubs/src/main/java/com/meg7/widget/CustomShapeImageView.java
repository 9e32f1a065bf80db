// Stand-in for the CustomShapeImageView library's shaped image view: a plain ImageView.
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomShapeImageView extends ImageView {

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
