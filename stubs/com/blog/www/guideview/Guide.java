package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's guide: a dimmed layer over the activity with a hole over
 * the target and the builder's components placed around it.
 */
public class Guide {

    private final GuideBuilder config;
    private boolean backDismiss = true;
    private MaskView maskView;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Whether the back key dismisses the guide; otherwise it is swallowed while showing. */
    public void setBackDismiss(boolean backDismiss) {
        this.backDismiss = backDismiss;
    }

    /** Shows the guide over {@code activity}'s window. */
    public void show(Activity activity) {
        if (activity == null || maskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect target = config.targetRect;
        if (config.targetView != null) {
            target = Common.getViewAbsRect(config.targetView, 0, 0);
        }
        if (target == null) {
            return;
        }
        int[] decorLocation = new int[2];
        decor.getLocationInWindow(decorLocation);
        target = new Rect(target);
        target.offset(-decorLocation[0], -decorLocation[1]);
        target.inset(-config.padding, -config.padding);

        maskView = new MaskView(activity, target);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : config.components) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addComponent(view, component);
            }
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.requestFocus();
        if (config.visibilityListener != null) {
            config.visibilityListener.onShown();
        }
    }

    /** Removes the guide; nothing happens if it is not showing. */
    public void dismiss() {
        MaskView view = maskView;
        if (view == null) {
            return;
        }
        maskView = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (config.visibilityListener != null) {
            config.visibilityListener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {

        private final Rect target;
        private final RectF targetF;
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Component> components = new ArrayList<Component>();
        private final List<View> componentViews = new ArrayList<View>();
        private boolean downInTarget;

        MaskView(Context context, Rect target) {
            super(context);
            this.target = target;
            this.targetF = new RectF(target);
            setWillNotDraw(false);
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(Color.argb(Math.max(0, Math.min(255, config.alpha)), 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addComponent(View view, Component component) {
            components.add(component);
            componentViews.add(view);
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < componentViews.size(); i++) {
                View child = componentViews.get(i);
                Component component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int left;
                int top;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        left = target.left - w;
                        top = alignVertical(component.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_TOP:
                        left = alignHorizontal(component.getFitPosition(), w);
                        top = target.top - h;
                        break;
                    case Component.ANCHOR_RIGHT:
                        left = target.right;
                        top = alignVertical(component.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_BOTTOM:
                        left = alignHorizontal(component.getFitPosition(), w);
                        top = target.bottom;
                        break;
                    default:
                        left = target.centerX() - w / 2;
                        top = target.centerY() - h / 2;
                        break;
                }
                left += Math.round(component.getXOffset() * density);
                top += Math.round(component.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        private int alignHorizontal(int fit, int width) {
            if (fit == Component.FIT_START) {
                return target.left;
            }
            if (fit == Component.FIT_END) {
                return target.right - width;
            }
            return target.centerX() - width / 2;
        }

        private int alignVertical(int fit, int height) {
            if (fit == Component.FIT_START) {
                return target.top;
            }
            if (fit == Component.FIT_END) {
                return target.bottom - height;
            }
            return target.centerY() - height / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            if (config.overlayTarget) {
                return;
            }
            if (config.graphStyle == 1) {
                float radius = Math.max(targetF.width(), targetF.height()) / 2f;
                canvas.drawCircle(targetF.centerX(), targetF.centerY(), radius, clearPaint);
            } else {
                canvas.drawRoundRect(targetF, config.cornerRadius, config.cornerRadius, clearPaint);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            boolean inTarget = target.contains((int) event.getX(), (int) event.getY());
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downInTarget = inTarget;
                if (!inTarget && config.passThrough) {
                    return false;
                }
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                boolean tapInTarget = downInTarget && inTarget;
                if (config.clickListener != null && (tapInTarget || !config.highlightClickOnly)) {
                    config.clickListener.onClick(this);
                }
                if (config.autoDismiss) {
                    Guide.this.dismiss();
                }
            }
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (backDismiss && event.getAction() == KeyEvent.ACTION_UP) {
                    Guide.this.dismiss();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
