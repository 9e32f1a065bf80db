/*
 * A TextView that draws its text with a font loaded from the app's assets, so that the characters
 * it shows appear as icons. Every constructor applies the asset "iconfont2.ttf", and setTTF can
 * swap in another asset font afterwards.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * iconFont TextView
 */
public class IconFont2TextView extends TextView {

    private Context mContext;

    public IconFont2TextView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public IconFont2TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public IconFont2TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView(){
        // A new Typeface is created from the asset for each view built. If the asset is not found,
        // createFromAsset throws a RuntimeException.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfont2.ttf");
        setTypeface(iconfont);
    }

    public void setTTF(String ttf){
        // ttf is a path relative to the assets folder, loaded the same way as the default font.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), ttf);
        setTypeface(iconfont);
    }
}
