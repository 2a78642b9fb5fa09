package com.rendador;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * setImageRect gives the image's own bounds and setContentRect the area it is shown in. getMatrix
 * maps one onto the other at the current scale.
 */
public interface ZoomableView {
    /**
     * 设置图片本身的范围。
     *
     * @param rect 图片的实际范围。
     */
    void setImageRect(RectF rect);

    /**
     * 设置图片的显示范围。
     *
     * @param contentRect 显示范围。
     */
    void setContentRect(RectF contentRect);

    /**
     * 设置是否可以进行用户交互。
     *
     * @param interactive 是否可以用户交互.
     */
    void setInteractive(boolean interactive);

    /**
     * 处理外部的触摸事件.
     *
     * @param e  外部 Touch 事件
     * @return true 已经处理 Touch, false 未处理；
     */
    boolean onTouchEvent(MotionEvent e);

    /**
     * @return 当前的缩放比例。
     */
    float getScale();

    /**
     * 矩阵变化时的回调.
     */
    interface MatrixListener {
        /**
         * Called whenever the display matrix changes.
         */
        void onMatrixChanged(Matrix matrix);
    }

    /**
     * 设置矩阵变化的监听.
     *
     * @param listener 添加监听；
     */
    void setMatrixListener(MatrixListener listener);

    /**
     * 获取用于显示缩放图片的矩阵.
     *
     * @return 缩放所用的矩阵；
     */
    Matrix getMatrix();

    /**
     * @return 是否已就绪；
     */
    boolean isReady();
}
