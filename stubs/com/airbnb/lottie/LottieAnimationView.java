// Stand-in for com.airbnb.lottie.LottieAnimationView (Lottie): shows its image; playAnimation runs a timed animation whose listeners start and end.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No animation files are loaded: the view shows its android:src, and playAnimation drives a
 * progress from 0 to 1 over DURATION_MS on the main looper, so the listeners added with
 * addAnimatorListener get onAnimationStart and then onAnimationEnd.
 */
public class LottieAnimationView extends ImageView {
    static final long DURATION_MS = 1000;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> invalidate());
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAllAnimatorListeners() {
        animator.removeAllListeners();
    }

    /** Plays from the start. */
    public void playAnimation() {
        animator.start();
    }
}
