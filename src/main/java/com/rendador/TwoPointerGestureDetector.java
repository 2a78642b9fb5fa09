/*
 * Tracks up to two touch pointers from raw MotionEvents and reports a begin, update and end
 * gesture lifecycle to a single listener. Every down, pointer-down, pointer-up or up event ends
 * any running gesture, clears state and reloads the first two remaining pointers, so start
 * positions restart from the new set of fingers. Move events only refresh the current positions of
 * the tracked pointer ids. The pressed flag guards beginGesture and endGesture, so each begin is
 * paired with exactly one end. A gesture starts on the first move that shouldStartGesture allows,
 * and it restarts at once after a pointer change if one was active.
 */
package com.rendador;

import android.view.MotionEvent;

public class TwoPointerGestureDetector {
    /**
     * Number of slots filled by the last reload. Only the first pointerCount entries of the
     * position arrays are valid.
     */
    private int pointerCount;
    /**
     * Holds pointer ids rather than indices, because indices shift as fingers lift. An empty slot
     * holds -1.
     */
    private final int[] pointerIds = new int[2];
    private final float[] startXs = new float[2];
    private final float[] startYs = new float[2];
    private final float[] currentXs = new float[2];
    private final float[] currentYs = new float[2];
    /**
     * True between onGestureBegin and onGestureEnd.
     */
    private boolean pressed;
    private TwoPointerGestureDetector.GestureListener listener = null;

    public TwoPointerGestureDetector() {
        this.reset();
    }

    /**
     * @return 新的实例.
     */
    public static TwoPointerGestureDetector create() {
        return new TwoPointerGestureDetector();
    }

    /**
     * @param listener 注册回调；
     */
    public void setListener(TwoPointerGestureDetector.GestureListener listener) {
        this.listener = listener;
    }

    /**
     * 重置状态，再次开始时，需要重新调用 onTouchEvent 事件来初始化起始位置；
     */
    public void reset() {
        this.pressed = false;
        this.pointerCount = 0;

        // Only ids and the count are cleared. The coordinates stay in the arrays until the next
        // reload overwrites them.
        for (int i = 0; i < 2; ++i) {
            this.pointerIds[i] = -1;
        }
    }

    /**
     * 开始手势，未处于按压状态时才会回调；
     */
    private void beginGesture() {
        if (!this.pressed) {
            this.pressed = true;
            if (this.listener != null) {
                this.listener.onGestureBegin(this);
            }
        }
    }

    /**
     * 结束手势，处于按压状态时才会回调；
     */
    private void endGesture() {
        if (this.pressed) {
            this.pressed = false;
            if (this.listener != null) {
                this.listener.onGestureEnd(this);
            }
        }
    }

    /**
     * 根据第几根手指，找到它在事件中的索引下标；
     * 抬起事件中，正在抬起的那根手指会被跳过；
     *
     * @param event         the event to find its pointers.
     * @param positionIndex 第几根手指；
     * @return -1 非法位置；否则，代表手指的索引；
     */
    private int findValidPointer(MotionEvent event, int positionIndex) {
        if (event == null) {
            return -1;
        }

        int pointerIndex = positionIndex;
        int count = event.getPointerCount();
        int action = event.getActionMasked();
        int actionPointerIndex = event.getActionIndex();

        // On an up event the lifting finger is still in the event, so positions at or after its
        // index shift by one to skip it. Example: with three fingers and index 1 lifting, position
        // 0 maps to index 0 and position 1 maps to index 2.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            if (pointerIndex >= actionPointerIndex) {
                pointerIndex += 1;
            }
        }

        // Example: with two fingers and index 0 lifting, position 0 becomes index 1, and position
        // 1 becomes index 2, which equals the count and gives -1. One pointer stays tracked.
        if (pointerIndex >= count) {
            pointerIndex = -1;
        }
        return pointerIndex;
    }

    /**
     * 触摸事件各个阶段：
     * 按下时：载入手指，
     * 移动时：更新数据
     * 手指数量变化时：释放所有手指，如果还有其他手指在触摸，那么需要重新载入手指，特别注意下标的变化。
     * 取消时：释放所有手指；
     *
     * @param event 触摸事件
     * @return event 为 null 时返回 false，否则返回 true；
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // After an up or cancel, pressed is already false, so was is true only when the
                // previous sequence ended without one. Otherwise the gesture waits for the first
                // move.
                boolean was = this.pressed;
                this.endGesture();
                this.reset();

                // 重置数据之后，重新载入手指；
                for (int i = 0; i < 2; ++i) {
                    int index = this.findValidPointer(event, i);
                    if (index != -1) {
                        this.pointerIds[i] = event.getPointerId(index);
                        this.startXs[i] = event.getX(index);
                        this.currentXs[i] = this.startXs[i];
                        this.startYs[i] = event.getY(index);
                        this.currentYs[i] = this.startYs[i];
                        this.pointerCount += 1;
                    } else {
                        // Stops at the first missing position, so slots fill in order and slot 1
                        // is never set while slot 0 is empty.
                        break;
                    }
                }

                // 恢复“按下”的状态时，需要重新开始手势；
                if (was && this.pointerCount > 0) {
                    this.beginGesture();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // 取得两个手指的数据；
                for (int i = 0; i < 2; ++i) {
                    // Maps the stored id to its index in this event. An empty slot (-1) or a
                    // finger no longer present gives -1, and that slot keeps its last position.
                    int index = event.findPointerIndex(this.pointerIds[i]);
                    if (index != -1) {
                        this.currentXs[i] = event.getX(index);
                        this.currentYs[i] = event.getY(index);
                    }
                }

                // 当未“按压”时，如果允许，开始手势；
                if (!this.pressed && this.shouldStartGesture()) {
                    this.beginGesture();
                }

                // 只有“按压”时，才触发“移动”事件
                if (this.pressed && this.listener != null) {
                    // The update goes out on the same move that began the gesture, so the listener
                    // sees begin and then update together.
                    this.listener.onGestureUpdate(this);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // Example: with two fingers down, a third finger's pointer-down ends the gesture,
                // reloads slots from indices 0 and 1 as new start points, and begins again because
                // a gesture was running. A final single-finger up reloads nothing, so no gesture
                // restarts.
                boolean was = this.pressed;
                // 手指数量变化时，先结束当前手势；
                this.endGesture();

                // 重置数据之后，重新载入剩余的手指，抬起时需要注意下标的变化；
                this.reset();
                for (int i = 0; i < 2; ++i) {
                    int index = this.findValidPointer(event, i);
                    if (index != -1) {
                        this.pointerIds[i] = event.getPointerId(index);
                        this.startXs[i] = event.getX(index);
                        this.currentXs[i] = this.startXs[i];
                        this.startYs[i] = event.getY(index);
                        this.currentYs[i] = this.startYs[i];
                        this.pointerCount += 1;
                    } else {
                        break;
                    }
                }

                // 恢复“按下”的状态时，需要重新开始手势；
                if (was && this.pointerCount > 0) {
                    this.beginGesture();
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                this.endGesture();

                this.reset();
            }
            break;
        }

        // Returns true for every non-null event, including action types this switch ignores.
        return true;
    }

    /**
     * 从开始，到结束，会触发三个回调：
     * - onGestureBegin()
     * - onGestureUpdate()
     * - onGestureEnd()
     * <p>
     * 一旦某个时刻，“起始位置”，需要更新为“当前位置”，那么需要调用该函数；
     * 触摸过程中，调用，会有 onGestureEnd(), onGestureBegin() 回调；
     */
    public void commitPositions() {
        if (!this.pressed) {
            return;
        }

        // Ending first lets onGestureEnd read the old start positions before they are replaced by
        // the current ones.
        this.endGesture();
        for (int i = 0; i < 2; ++i) {
            this.startXs[i] = this.currentXs[i];
            this.startYs[i] = this.currentYs[i];
        }
        this.beginGesture();
    }

    /**
     * 可由子类重写，决定是否可以开始手势。
     *
     * @return true 可以执行“按压”；
     */
    protected boolean shouldStartGesture() {
        return true;
    }

    /**
     * @return 正在执行操作的手指的数量；
     */
    public int getPointerCount() {
        return this.pointerCount;
    }

    /**
     * @return 起始位置的 X 坐标位置；其中，[0] 是第一根手指触摸的点；[1] 第二根手指触摸位置；
     */
    public float[] getStartX() {
        // The internal array itself is returned, not a copy, so later touches change what the
        // caller holds.
        return this.startXs;
    }

    /**
     * @return 起始位置的 Y 坐标位置；其中，[0] 是第一根手指触摸的点；[1] 第二根手指触摸位置；
     */
    public float[] getStartY() {
        return this.startYs;
    }

    /**
     * @return 当前位置的 X 坐标位置；其中，[0] 是第一根手指触摸的点；[1] 第二根手指触摸位置；
     */
    public float[] getCurrentX() {
        return this.currentXs;
    }

    /**
     * @return 当前位置的 Y 坐标位置；其中，[0] 是第一根手指触摸的点；[1] 第二根手指触摸位置；
     */
    public float[] getCurrentY() {
        return this.currentYs;
    }

    /**
     * 管理两个手指触摸时的“手势”事件：三个阶段的生命周期；
     */
    public interface GestureListener {
        /**
         * 手势开始，或者手势恢复时，调用该事件；
         *
         * @param detector 触发该事件的对象；
         */
        void onGestureBegin(TwoPointerGestureDetector detector);

        /**
         * 手指“触碰”中进行“滑动”时；
         *
         * @param detector 触发该事件的对象；
         */
        void onGestureUpdate(TwoPointerGestureDetector detector);

        /**
         * 手指数量变化，或者执行手势过程中被中断时
         *
         * @param detector 触发该事件的对象；
         */
        void onGestureEnd(TwoPointerGestureDetector detector);
    }
}
