/*
 * Plain ViewPager subclass with no added behavior; both constructors forward, the two-argument one
 * allowing inflation from XML layouts.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 表情面板的ViewPager，页为EmojiPageAdapter的表情格子
 */
public class EmojiViewPager extends ViewPager {

    public EmojiViewPager(Context context) {
        super(context);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
