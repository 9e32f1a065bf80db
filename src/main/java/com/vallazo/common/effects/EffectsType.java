/*
 * Entrance animations for BaseDialog; FadeIn is the only constant.
 */
package com.vallazo.common.effects;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 对话框出现时的动画效果
 */
public enum EffectsType {

    FadeIn;

    /**
     * 在对话框的主视图上播放效果
     */
    public void start(View view) {
        // Alpha goes from fully transparent to opaque over 300 ms.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
