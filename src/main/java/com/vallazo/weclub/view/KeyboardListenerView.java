/*
 * Detects whether the soft keyboard is showing from the view's bottom edge, checked in onLayout.
 * The first layout takes the bottom as the baseline and reports INIT; after that the baseline only
 * grows to the largest bottom seen. A bottom below the baseline reports SHOW once, and a return to
 * the baseline reports HIDE. Each state is reported only when it changes, tracked by mHasKeyboard.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 自定义View检查键盘是否弹出
 */
public class KeyboardListenerView extends FrameLayout {

    public static final int KEYBOARD_STATE_SHOW = 1;
    public static final int KEYBOARD_STATE_HIDE = 2;
    public static final int KEYBOARD_STATE_INIT = 3;

    /**
     * Clearing this through setHasInit(false) makes the next layout take a new baseline and report
     * INIT again.
     */
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    /**
     * The largest bottom coordinate seen so far, taken as the height with no keyboard.
     */
    private int mHeight;
    private KeyboardStateChangedListener mKeyboardStateChangedListener;

    public KeyboardListenerView(Context context) {
        super(context);
    }

    public KeyboardListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasInit(boolean mHasInit) {
        this.mHasInit = mHasInit;
    }

    public void setKeyboardStateChangedListener(KeyboardStateChangedListener mKeyboardStateChangedListener){
        this.mKeyboardStateChangedListener = mKeyboardStateChangedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            // b is the bottom edge relative to the parent and serves as the view's full height
            // here.
            mHeight = b;
            if (mKeyboardStateChangedListener != null) {
                mKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            mHeight = mHeight < b ? b : mHeight;
        }

        // Example: baseline 1800, keyboard opens and the bottom drops to 1100, so SHOW is reported
        // once.
        if (mHasInit && mHeight > b && !mHasKeyboard) {
            mHasKeyboard = true;
            if (mKeyboardStateChangedListener != null) {
                mKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }

        // Only an exact return to the baseline counts as hidden; with the example above, a bottom
        // back at 1800 reports HIDE.
        if (mHasInit && mHasKeyboard && mHeight == b) {
            mHasKeyboard = false;
            if (mKeyboardStateChangedListener != null) {
                mKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface KeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
