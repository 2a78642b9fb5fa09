package com.rendador;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a flying icon from its start to its end point along a curve that first rises above the
 * start. The icon size is subtracted so the icon is centred on the points.
 */
public class PointFEvaluator implements TypeEvaluator<PointF> {

    private final int width;
    private final int height;

    public PointFEvaluator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float startX = startValue.x - width / 2f;
        float startY = startValue.y - height / 2f;
        float endX = endValue.x - width / 2f;
        float endY = endValue.y - height / 2f;
        // Quadratic curve whose control point lies above the start, at the end's x.
        float controlX = endX;
        float controlY = Math.min(startY, endY) - height;
        float inverse = 1f - fraction;
        float x = inverse * inverse * startX + 2 * inverse * fraction * controlX + fraction * fraction * endX;
        float y = inverse * inverse * startY + 2 * inverse * fraction * controlY + fraction * fraction * endY;
        return new PointF(x, y);
    }
}
