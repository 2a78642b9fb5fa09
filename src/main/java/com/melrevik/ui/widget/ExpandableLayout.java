package com.melrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Layout that shows or hides its content by animating its height. {@link #expand()} and
 * {@link #collapse()} switch at once; {@link #notifyToggled()} animates to the other state and
 * reports through the expand or collapse listener.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 200;

    private boolean expanded;
    private boolean animating;
    private Animation.AnimationListener listenerExpand;
    private Animation.AnimationListener listenerCollapse;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the content at once. */
    public void expand() {
        clearAnimation();
        animating = false;
        expanded = true;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setVisibility(VISIBLE);
    }

    /** Hides the content at once. */
    public void collapse() {
        clearAnimation();
        animating = false;
        expanded = false;
        setHeight(0);
        setVisibility(GONE);
    }

    /** Animates to the other state; ignored while an animation runs. */
    public void notifyToggled() {
        if (animating) {
            return;
        }
        if (expanded) {
            animateCollapse();
        } else {
            animateExpand();
        }
    }

    public void setListenerExpand(Animation.AnimationListener listener) {
        this.listenerExpand = listener;
    }

    public void setListenerCollapse(Animation.AnimationListener listener) {
        this.listenerCollapse = listener;
    }

    private void animateExpand() {
        int widthSpec = MeasureSpec.makeMeasureSpec(getParentWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        final int targetHeight = getMeasuredHeight();
        setHeight(0);
        setVisibility(VISIBLE);
        expanded = true;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setHeight(interpolatedTime >= 1f
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime));
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        run(animation, listenerExpand);
    }

    private void animateCollapse() {
        final int initialHeight = getMeasuredHeight();
        expanded = false;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime >= 1f) {
                    setVisibility(GONE);
                    setHeight(0);
                } else {
                    setHeight(initialHeight - (int) (initialHeight * interpolatedTime));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        run(animation, listenerCollapse);
    }

    private void run(Animation animation, final Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                animating = true;
                if (listener != null) {
                    listener.onAnimationStart(a);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                animating = false;
                if (listener != null) {
                    listener.onAnimationEnd(a);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
                if (listener != null) {
                    listener.onAnimationRepeat(a);
                }
            }
        });
        startAnimation(animation);
    }

    private int getParentWidth() {
        View parent = (View) getParent();
        if (parent == null) {
            return getWidth();
        }
        return parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        setLayoutParams(params);
    }
}
