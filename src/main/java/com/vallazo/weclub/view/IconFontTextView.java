/*
 * TextView whose text is drawn in a font loaded from the app assets, so each character is shown as
 * that font's glyph for it.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * iconFont TextView, drawn with the font in assets/iconfont.ttf
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
        initView(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Runs from both constructors, so views created in code and from XML get the same
        // typeface.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
    }
}
