/*
 * Adds a clear icon to an EditText through its right compound drawable slot: updateClearIcon sets
 * or removes the icon whenever focus or text changes, and onTouchEvent treats a release over that
 * slot as a clear tap. Clearing the text fires onTextChanged, which hides the icon again.
 */
package com.vallazo.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.vallazo.common.R;

/**
 * EditText with a clear button at its right end, shown while it has focus and text; a tap on the
 * button empties the text.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    @SuppressWarnings("deprecation")
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.common_ic_clear);
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the bounds already set.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon and its padding: with width 600 and total right
        // padding 80, releases at x 520 or more clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // onTextChanged also runs inside EditText's constructor, before the icon is loaded.
        if (mClearDrawable == null)
            return;
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClearDrawable : null, d[3]);
    }
}
