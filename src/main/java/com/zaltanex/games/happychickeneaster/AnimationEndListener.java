/*
 * Implements all three animation callbacks with empty bodies, so a subclass overrides
 * onAnimationEnd alone and start and repeat events have no effect.
 */
package com.zaltanex.games.happychickeneaster;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing, so that callers override only the end.
 */
public class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
