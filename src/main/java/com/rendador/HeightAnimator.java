/*
 * Animates a view's layout height between two pixel values. A ValueAnimator runs from 1 to 100,
 * and each value is mapped to a height through IntRangeEvaluator. animateHeight starts the
 * animation itself; createHeightAnimator returns it unstarted, leaving the duration and the start
 * to the caller.
 */
package com.rendador;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

public class HeightAnimator {
    @TargetApi(11)
    public static void animateHeightDefault(final View view, int fromHeight, final int toHeight) {
        animateHeight(view, fromHeight, toHeight, 900);
    }

    @TargetApi(11)
    public static void animateHeight(final View view, final int fromHeight, final int toHeight, long duration) {
        // Without layout params there is no height to write, so the call does nothing.
        if (view == null || view.getLayoutParams() == null)
            return;

        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        view.setPivotY(0f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntRangeEvaluator evaluator = new IntRangeEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The integer becomes a fraction: 50 gives 0.5, and the first value, 1, gives 0.01
                // rather than 0.
                float ev = (float) (Integer) animation.getAnimatedValue() / 100;
                view.getLayoutParams().height = evaluator.evaluate(ev, fromHeight, toHeight);
                // Changing the params alone does not re-measure the view; requestLayout applies
                // the new height.
                view.requestLayout();
            }
        });
        animator.setDuration(duration).start();
    }

    @TargetApi(11)
    public static Animator createHeightAnimator(final View view, final int fromHeight, final int toHeight) {
        if (view == null || view.getLayoutParams() == null) {
            // Callers must check for null, which is returned when the view or its layout params
            // are missing.
            return null;
        }

        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        view.setPivotX(0.5f);
        view.setPivotY(0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntRangeEvaluator evaluator = new IntRangeEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ev = (float) (Integer) animation.getAnimatedValue() / 100;
                view.getLayoutParams().height = evaluator.evaluate(ev, fromHeight, toHeight);
                view.requestLayout();
            }
        });
        return animator;
    }
}
