/*
 * Endless, 4-second, linear animation that slides a view across the screen, turns it 180 degrees
 * and slides it back.
 */
package com.rendador;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class SwingAnimation extends Animation {

    private int width;
    private int left;
    private int top;
    private int range;

    public SwingAnimation(int width) {
        this.width = width;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        left = width;
        top = height;
        // With a screen width of 1080 and a view width of 100, range is 2360. The first half moves
        // x from -100 to 1080, and the second half moves it from 1180 back to -100.
        range = (this.width + left) * 2;
        setDuration(4000);
        setFillAfter(true);
        setRepeatCount(-1);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // When AnimationUtil.shouldSkip returns true, t is left untouched for this frame.
        if (AnimationUtil.shouldSkip(t))
            return;
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime <= 0.5f) {//开始的一半动画
            float a = interpolatedTime * range - left;
            t.getMatrix().postTranslate(a, 0);
        } else {
            // setRotate replaces the whole matrix, turning the view about its centre, before the
            // return translation is added.
            t.getMatrix().setRotate(180, left / 2.0f, top / 2.0f);
            float a = (1 - interpolatedTime) * (range + 2 * left) - left;
            t.getMatrix().postTranslate(a, 0);
        }
    }
}
