/*
 * Shows a custom toast as a floating window added directly through WindowManager, with HTML text
 * and an optional detail icon that makes the whole view clickable. show() builds a new FrameLayout
 * container, adds it as a window, plays an entry animation and, when that ends, a bounce on the
 * gold icon. After durationMillis it plays an exit animation and then removes the window. The
 * showing flag is cleared only when the exit animation finishes, so show() does nothing while a
 * cycle is running, and the inflated toastView is reused across cycles.
 */
package com.melrevik.ui.usercenter.view.customview;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.PermissionHelper;
import com.melrevik.util.NetworkUtil;

public class DoneTaskToast {

    /**
     * True from the start of show() until the exit animation removes the window.
     */
    private boolean showing;
    private WindowManager windowManager;

    /**
     * Replaced on each show; the previous one is kept only so toastView can be detached from it.
     */
    FrameLayout frameContainer;
    private View toastView;
    private ImageView goldIcon;
    private LayoutParams layoutParams;
    /**
     * Milliseconds between starting the entry animation and starting the exit animation, not the
     * total time on screen.
     */
    private long durationMillis;

    public static DoneTaskToast makeText(String text, long duration, boolean containDetail, OnClickListener onDetailClickListener) {
        return new DoneTaskToast(text, duration, containDetail, onDetailClickListener);
    }

    private DoneTaskToast(String text, long duration, boolean containDetail, OnClickListener onDetailClickListener) {
        this.durationMillis = duration;
        this.showing = false;
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent because it is attached to a new container on each show.
        toastView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.layout_donetask_toast, null);
        goldIcon = toastView.findViewById(R.id.iv_gold);
        TextView tip = toastView.findViewById(R.id.tv_detail);
        tip.setText(Html.fromHtml(text));

        if (containDetail) {
            toastView.findViewById(R.id.iv_detail).setVisibility(View.VISIBLE);
            // The listener is set only when the detail icon is visible; without detail, the view
            // has no click listener.
            toastView.setOnClickListener(onDetailClickListener);
        } else {
            toastView.findViewById(R.id.iv_detail).setVisibility(View.INVISIBLE);
        }
        setupLayoutParams();
    }

    private void setupLayoutParams() {
        layoutParams = new LayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A special ROM uses TYPE_TOAST at any API level; otherwise Android O and later require
        // TYPE_APPLICATION_OVERLAY for app overlays, and older versions use TYPE_PHONE.
        if (NetworkUtil.isSpecialRom()) {
            layoutParams.type = LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside the toast reach the windows behind it.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With BOTTOM gravity, the y offset below moves the toast up from the bottom edge, and
        // CENTER keeps it horizontally centred.
        layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // toast距底部的偏移
        layoutParams.y = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.default_30dp);
    }

    public void show() {
        // On a special ROM the toast is shown without checking the overlay permission; elsewhere,
        // a missing permission makes show() return silently.
        if (!NetworkUtil.isSpecialRom() && !PermissionHelper.checkFloatPermission(AppContext.getContext())){
            return;
        }
        if (!showing) {
            showing = true;
            // toastView may still be a child of the last container, and a view can have only one
            // parent, so it must be detached before it is added to the new container.
            if (frameContainer != null) {
                frameContainer.removeView(toastView);
            }
            frameContainer = new FrameLayout(AppContext.getContext());
            windowManager.addView(frameContainer, layoutParams);
            frameContainer.addView(toastView);
            Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.donetask_toast_in);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bounce starts only after the entry animation ends, so the two play one
                    // after the other.
                    if (goldIcon != null) {
                        DoneTaskToast.this.createGoldAnimator(goldIcon).start();
                    }
                }
            });
            toastView.startAnimation(animation);

            // The no-argument Handler uses the calling thread's Looper, so show() must run on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (windowManager != null && frameContainer != null && toastView != null) {
                        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.donetask_toast_out);
                        animation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The window is removed only after the exit animation, and showing
                                // is cleared here, so a new show() is accepted only from this
                                // point.
                                windowManager.removeView(frameContainer);
                                showing = false;
                            }
                        });
                        toastView.startAnimation(animation);
                    }
                }
            }, durationMillis);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ObjectAnimator createGoldAnimator(View goldView) {
        // A null view yields a bare animator with no target or values instead of null.
        if (goldView == null)
            return new ObjectAnimator();
        // Keyframe fractions are shares of the 1000 ms duration: the icon reaches the first offset
        // at 200 ms and the fifth at 900 ms, then returns to 0 at the end.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                "translationY",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f, goldView.getResources().getDimensionPixelOffset(R.dimen.usercenter_gold_1)),
                Keyframe.ofFloat(0.4f, goldView.getResources().getDimensionPixelOffset(R.dimen.usercenter_gold_2)),
                Keyframe.ofFloat(0.6f, goldView.getResources().getDimensionPixelOffset(R.dimen.usercenter_gold_3)),
                Keyframe.ofFloat(0.8f, goldView.getResources().getDimensionPixelOffset(R.dimen.usercenter_gold_4)),
                Keyframe.ofFloat(0.9f, goldView.getResources().getDimensionPixelOffset(R.dimen.usercenter_gold_5)),
                Keyframe.ofFloat(1f, 0f));

        ObjectAnimator moveAnimator = ObjectAnimator.ofPropertyValuesHolder(goldView, propertyValuesHolder);
        moveAnimator.setDuration(1000);
        return moveAnimator;
    }
}
