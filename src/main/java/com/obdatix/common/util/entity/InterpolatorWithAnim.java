/*
 * Wraps a decelerating ValueAnimator: setValueAnimator builds it, addUpdateListener keeps one
 * listener that receives each float, and startAnimator runs it. The listener field is read on
 * every frame, so it can be set before or after the animator is built.
 */
package com.obdatix.common.util.entity;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * A value animated from one float to another; the listener gets each value.
 * setValueAnimator replaces the previous animation (stopping it).
 */
public class InterpolatorWithAnim {
    private ValueAnimator animator;
    private UpdateListener listener;

    public interface UpdateListener {
        void progress(float progress);
    }

    public void setValueAnimator(float from, float to, long durationMs) {
        if (animator != null) {
            // Cancels the old animator so its frames stop reaching the shared listener.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            if (listener != null) {
                listener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until setValueAnimator has been called.
     */
    public void startAnimator() {
        if (animator != null) {
            animator.start();
        }
    }
}
