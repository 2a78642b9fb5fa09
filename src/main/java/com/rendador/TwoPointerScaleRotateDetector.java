/*
 * Adapts TwoPointerGestureDetector into a reader of two-finger scale, rotation and focus movement.
 * It sets itself as the detector's listener and forwards begin, update and end as scale-rotate
 * callbacks. No values are stored. Each getter computes its value when called from the detector's
 * start and current arrays, so the values restart whenever the detector reloads pointers or
 * positions are committed.
 */
package com.rendador;

import android.view.MotionEvent;

public class TwoPointerScaleRotateDetector implements TwoPointerGestureDetector.GestureListener {
    private final TwoPointerGestureDetector detector;
    private ScaleRotateListener listener = null;

    public TwoPointerScaleRotateDetector(TwoPointerGestureDetector detector) {
        this.detector = detector;
        // Any listener set on the detector earlier is overwritten by this one.
        this.detector.setListener(this);
    }

    /**
     * @return 新的实例.
     */
    public static TwoPointerScaleRotateDetector create() {
        return new TwoPointerScaleRotateDetector(TwoPointerGestureDetector.create());
    }

    /**
     * @param listener 注册回调；
     */
    public void setListener(ScaleRotateListener listener) {
        this.listener = listener;
    }

    /**
     * 重置状态，再次开始时，需要重新调用 onTouchEvent 事件来初始化起始位置；
     */
    public void reset() {
        detector.reset();
    }

    /**
     * 将触摸事件交给内部的手势检测器处理；
     *
     * @param event 触摸事件
     * @return event 为 null 时返回 false，否则返回 true；
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public void onGestureBegin(TwoPointerGestureDetector detector) {
        if (this.listener != null) {
            this.listener.onScaleRotateBegin(this);
        }
    }

    @Override
    public void onGestureUpdate(TwoPointerGestureDetector detector) {
        if (this.listener != null) {
            this.listener.onScaleRotateUpdate(this);
        }
    }

    @Override
    public void onGestureEnd(TwoPointerGestureDetector detector) {
        if (this.listener != null) {
            this.listener.onScaleRotateEnd(this);
        }
    }

    /**
     * Averages the first count entries and returns 0 when count is 0, avoiding a division by zero.
     * Example: {10, 30} with count 2 gives 20.
     */
    private float averageOf(float[] floats, int count) {
        float sum = 0, average = 0;
        for (int i = 0; i < count; ++i) {
            sum += floats[i];
        }
        if (count > 0) {
            average = sum / (float) (count);
        }
        return average;
    }

    /**
     * 从开始，到结束，会触发三个回调：
     * - onScaleRotateBegin()
     * - onScaleRotateUpdate()
     * - onScaleRotateEnd()
     * <p>
     * 一旦某个时刻，“起始位置”，需要更新为“当前位置”，那么需要调用该函数；
     * 触摸过程中，调用，会有 onScaleRotateEnd(), onScaleRotateBegin() 回调；
     */
    public void commitPositions() {
        this.detector.commitPositions();
    }

    /**
     * @return 多个手指的起始点平均值的 X 位置；
     */
    public float getPrevFocusX() {
        return averageOf(this.detector.getStartX(), this.detector.getPointerCount());
    }

    /**
     * @return 多个手指的起始点平均值的 Y 位置；
     */
    public float getPrevFocusY() {
        return averageOf(this.detector.getStartY(), this.detector.getPointerCount());
    }

    /**
     * @return 相对于起始位置的 X 变化值；这是在移动中的瞬时值；
     */
    public float getFocusDeltaX() {
        // Example: start x {10, 30} and current x {20, 40} give 30 − 20 = 10. With one finger this
        // is that finger's own movement; with none it is 0.
        return averageOf(this.detector.getCurrentX(), this.detector.getPointerCount()) - averageOf(this.detector.getStartX(), this.detector.getPointerCount());
    }


    /**
     * @return 相对于起始位置的 Y 变化值；这是在移动中的瞬时值；
     */
    public float getFocusDeltaY() {
        return averageOf(this.detector.getCurrentY(), this.detector.getPointerCount()) - averageOf(this.detector.getStartY(), this.detector.getPointerCount());
    }

    /**
     * @return 两指之间距离改变的变化因子；这是在移动中的实时数据；
     */
    public float getScaleFactor() {
        // With fewer than two fingers there is no pair to measure, so the neutral factor 1 is
        // returned.
        if (this.detector.getPointerCount() < 2) {
            return 1.0F;
        } else {
            float prevDx = this.detector.getStartX()[1] - this.detector.getStartX()[0];
            float prevDy = this.detector.getStartY()[1] - this.detector.getStartY()[0];
            float currentDx = this.detector.getCurrentX()[1] - this.detector.getCurrentX()[0];
            float currentDy = this.detector.getCurrentY()[1] - this.detector.getCurrentY()[0];
            // Example: fingers that started 100 apart and are now 150 apart give 1.5. If the start
            // points coincide, prev is 0 and the float division gives infinity, or NaN if current
            // is also 0.
            float prev = (float) Math.hypot((double) prevDx, (double) prevDy);
            float current = (float) Math.hypot((double) currentDx, (double) currentDy);
            return current / prev;
        }
    }

    /**
     * @return 两指之间的角度变化（弧度），这是相对于开始时角度的变化值；
     */
    public float getRotation() {
        if (this.detector.getPointerCount() < 2) {
            return 0.0F;
        } else {
            float prevDx = this.detector.getStartX()[1] - this.detector.getStartX()[0];
            float prevDy = this.detector.getStartY()[1] - this.detector.getStartY()[0];
            float currentDx = this.detector.getCurrentX()[1] - this.detector.getCurrentX()[0];
            float currentDy = this.detector.getCurrentY()[1] - this.detector.getCurrentY()[0];
            // Each atan2 angle lies in −π..π, and the difference is not wrapped, so it can span
            // −2π..2π. Example: a start vector (1, 0) and a current vector (0, 1) give π/2.
            float prev = (float) Math.atan2(prevDy, prevDx);
            float current = (float) Math.atan2(currentDy, currentDx);
            return current - prev;
        }
    }


    /**
     * 2指缩放和旋转事件；
     */
    public interface ScaleRotateListener {
        /**
         * 手势开始，或者手势恢复时，调用该事件；
         *
         * @param detector 触发该事件的对象；
         */
        void onScaleRotateBegin(TwoPointerScaleRotateDetector detector);

        /**
         * 手指“触碰”中进行“滑动”时；
         *
         * @param detector 触发该事件的对象；
         */
        void onScaleRotateUpdate(TwoPointerScaleRotateDetector detector);

        /**
         * 手指数量变化，或者执行手势过程中被中断时
         *
         * @param detector 触发该事件的对象；
         */
        void onScaleRotateEnd(TwoPointerScaleRotateDetector detector);
    }
}
