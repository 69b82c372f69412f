package com.qualatia.ixralor.activity.main.dragndrop;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * A float animation from one value to another that plays forward or back, redrawing the view.
 */
public class ProgressAnimator {
    private final ValueAnimator animator;

    public ProgressAnimator(View view, long duration, float from, float to) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        // Each frame only invalidates the view; the current value must be read from getAnimator().
        animator.addUpdateListener(animation -> view.invalidate());
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void playForward() {
        animator.start();
    }

    public void playReverse() {
        // Called mid-play, this turns back from the current value toward from.
        animator.reverse();
    }
}
