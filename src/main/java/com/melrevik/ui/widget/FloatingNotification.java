/*
 * Shows a notification banner in its own overlay window at the top of the screen. The banner
 * slides in from above and leaves after about 5 seconds, on an upward swipe, or on a tap that
 * starts the attached service intent. Builder inflates the banner view and fills in its texts, the
 * constructor wires up touch handling and the two animations, and show() adds a FrameLayout
 * container to the WindowManager and starts the slide-in. A class-wide list of instance hash
 * codes, guarded by the class lock, records the banners on screen in the order they appeared, so
 * only the newest may slide out while several overlap. When the slide-out ends, the window is
 * removed, and the view's system UI flags are restored once no banner remains.
 */
package com.melrevik.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.R;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.targetsdk.PermissionHelper;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.NetworkUtil;
import com.rendador.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮通知Dialog(5秒后自动消失)
 */
public class FloatingNotification implements View.OnTouchListener{
    /**
     * Host view added to the window manager; it is set to null once removed, and dismiss() checks
     * it to tell whether there is still a window to remove.
     */
    private FrameLayout container;
    private Builder builder;

    /**
     * Hash codes of banners that are shown or sliding in and have not finished sliding out, oldest
     * first; every access holds the FloatingNotification class lock because all instances share
     * the list.
     */
    private static List<Integer> activeNotificationIds = new ArrayList<>(3);

    /**
     * True from the end of the slide-in until a slide-out actually goes ahead; touches, button
     * clicks and the auto-hide timer are ignored while it is false.
     */
    private boolean visible;
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    private float touchDownX, touchDownY;
    /**
     * The banner view's system UI flags, captured before show() adds the fullscreen flags, and put
     * back when the banner goes away.
     */
    private int savedUiVisibility;

    private FloatingNotification(Builder builder) {
        this.builder = builder;
        // With no inflated view (a null context in Builder) the instance stays inert: no
        // container, listeners or animations, and show() returns at once.
        if (null != builder.view) {
            builder.view.setOnTouchListener(this);
            container = new FrameLayout(builder.context);
            savedUiVisibility = builder.view.getSystemUiVisibility();
            setupAnimations();

            TextView btnRight = (TextView) this.builder.view.findViewById(R.id.btn_right);
            // The right-hand button is made visible and wired only when a button intent was
            // supplied.
            if (this.builder.buttonIntent != null) {
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignored until the slide-in has finished; the intent goes to
                        // startService, then the banner slides out.
                        if (builder.buttonIntent != null && visible) {
                            container.getContext().startService(builder.buttonIntent);
                            builder.view.startAnimation(slideOutAnimation);
                        }
                    }
                });
            }
        }
    }

    private void setupAnimations() {
        // Moves from one full view height above the resting place down to it, over 400 ms at
        // constant speed; setFillAfter keeps the end position after the animation finishes.
        slideInAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F
        );
        slideInAnimation.setDuration(400L);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setFillAfter(true);

        // Mirror of the slide-in: from the resting place to one view height above it, also over
        // 400 ms.
        slideOutAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F
        );
        slideOutAnimation.setDuration(400L);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setFillAfter(true);

        slideInAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                synchronized (FloatingNotification.class) {
                    // Each banner registers once: at animation start if other banners are already
                    // listed, otherwise at animation end. A first banner therefore joins the list
                    // only after it is fully shown.
                    if (activeNotificationIds.size() > 0)
                        activeNotificationIds.add(FloatingNotification.this.hashCode());
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                synchronized (FloatingNotification.class) {
                    if (activeNotificationIds.size() == 0)
                        activeNotificationIds.add(FloatingNotification.this.hashCode());
                }
                // From here on, swipe dismissal, taps and the button are accepted.
                visible = true;

                // Auto-hide timer: 5 seconds after the slide-in completes, the banner slides out
                // unless it was already dismissed. The timeout is reported with a prefix chosen by
                // sourceType, followed by the notification id.
                builder.view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!visible)
                            return;
                        builder.view.startAnimation(slideOutAnimation);
                        StatisticReporter.reportEvent((builder.sourceType==1?"yybpush_pagetop_showover_":"push_pagetop_showover_") + builder.notificationId);
                    }
                }, 5000L);
            }
        });

        slideOutAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Check to make sure we are the last notification in our queue, proceed or cancel
                synchronized (FloatingNotification.class) {
                    // With several notifications stacked, any but the newest cancels its own
                    // slide-out, stays visible and tries again 5 seconds later.
                    if (activeNotificationIds.size() > 1) {
                        Integer lastId = activeNotificationIds.get(activeNotificationIds.size() - 1);
                        if (lastId != FloatingNotification.this.hashCode()) {
                            animation.cancel();
                            builder.view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (visible)
                                        builder.view.startAnimation(slideOutAnimation);
                                }
                            }, 5000L);
                            return;
                        }
                    }
                }
                // Reached only by the newest banner, or by one that is alone; clearing visible
                // here stops touches and the pending auto-hide timer from starting another
                // slide-out.
                visible = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int activeCount = 0;
                synchronized (FloatingNotification.class) {
                    // Boxing to Integer makes remove() match the element by value instead of
                    // treating the number as a list index.
                    Integer id = FloatingNotification.this.hashCode();
                    if (activeNotificationIds.contains(id))
                        activeNotificationIds.remove(id);

                    activeCount = activeNotificationIds.size();
                }

                if (container != null) {
                    WindowManager windowManager = (WindowManager) builder.context
                            .getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);

                    // System UI flags are restored only when this was the last banner on screen,
                    // so any banner still shown keeps fullscreen mode.
                    if (activeCount == 0)
                        builder.view.setSystemUiVisibility(savedUiVisibility);

                    if (windowManager != null) {
                        // Removing the container also detaches the banner view; container is
                        // nulled so that a later dismiss() does nothing.
                        windowManager.removeView(container);
                        container = null;
                    }
                }
                // Both calls run after every slide-out, in this order, whether or not a window was
                // removed here.
                AppSettings2.onFloatingWindowRemoved();
                AppSettings2.afterFloatingWindowRemoved();
            }
        });
    }

    public void show() {
        if (null == builder.view) {
            return;
        }
        // Nothing is shown unless toast-type windows are allowed or the overlay permission is
        // granted.
        if (!NetworkUtil.isToastWindowAllowed() && !PermissionHelper.checkFloatPermission(AppContext.getContext()))
            return ;
        WindowManager windowManager = (WindowManager) builder.context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Window type: TYPE_TOAST when toast windows are allowed, otherwise
        // TYPE_APPLICATION_OVERLAY from API 26 on and TYPE_PHONE below it.
        if (NetworkUtil.isToastWindowAllowed()){
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else if (Build.VERSION.SDK_INT>=26){
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowParams.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the windows below it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowParams.x = 0;
        windowParams.y = 0;
        // Uses the display's full width, or MATCH_PARENT when no WindowManager is available; the
        // window is 75dp tall and anchored top-left.
        if (windowManager != null)
            windowParams.width = windowManager.getDefaultDisplay().getWidth();
        else
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = DensityUtil.dp2px(75);
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Adds the fullscreen and sticky immersive flags to the view's existing ones; the value
        // from before show() was saved in the constructor so it can be restored later.
        int visibility = builder.view.getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        builder.view.setSystemUiVisibility(visibility);
        if (windowManager != null) {
            windowManager.addView(container, windowParams);
            // The view must be in the container before styleView(), which reads the
            // MarginLayoutParams that the FrameLayout assigns; the view was inflated without a
            // parent and has no layout params until now.
            container.addView(builder.view);
            styleView();
            // The slide-in's start and end callbacks register the banner and arm the auto-hide
            // timer.
            builder.view.startAnimation(slideInAnimation);
        }
    }

    /**
     * Removes the window at once, without the slide-out animation, and restores the saved system
     * UI flags; does nothing once the container is gone.
     */
    public void dismiss() {
        if (null == container)
            return;
        WindowManager windowManager = (WindowManager) builder.context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        builder.view.setSystemUiVisibility(savedUiVisibility);
        if (windowManager != null) {
            windowManager.removeView(container);
            container = null;
        }
    }

    private void styleView() {
        // Only on API 21 and above, where elevation and outline providers exist.
        if (Build.VERSION.SDK_INT >= 21) {
            int margin = DensityUtil.dp2px(5.0F); //左右上4边的margin
            int elevation = DensityUtil.dp2px(6.0F); //阴影白色边界宽度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) builder.view.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            // The bottom margin equals the elevation, so the shadow under the card has room inside
            // the 75dp window.
            params.bottomMargin = elevation; //底部margin改为对应的阴影大小
            builder.view.setLayoutParams(params);
            builder.view.setElevation(elevation);
            builder.view.setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(21)
                @Override
                public void getOutline(View view, Outline outline) {
                    // A rounded outline with a 4dp radius, so the elevation shadow follows the
                    // card's rounded corners.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dp2px(4.0F));
                }
            });
        }
    }

    public static FloatingNotification create(Context context, int notificationId, String jpushIconUrl, CharSequence title, CharSequence time, CharSequence content, int sourceType, Intent intent, Intent buttonIntent) {
        // Returns null for a null context; otherwise the banner is built and already shown when it
        // is returned, so callers need not call show().
        if (null == context)
            return null;

        FloatingNotification floatingNotification = new Builder(context)
                .setIconUrl(jpushIconUrl)
                .setTitle(title)
                .setTime(time)
                .setContent(content)
                .setContentIntent(intent)
                .setButtonIntent(buttonIntent)
                .setNotificationId(notificationId)
                .setSourceType(sourceType)
                .build();
        floatingNotification.show();
        return floatingNotification;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // DOWN is always consumed so that the view keeps receiving the rest of the gesture.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            return true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (!visible) {
                return false;
            }
            float scaledTouchSlop = ViewConfiguration.get(view.getContext())
                    .getScaledTouchSlop();
            // 向上滑动超过阈值时移除通知
            if (event.getY() <= touchDownY) {
                // A move counts once the finger is level with or above the down point and has
                // travelled more than the touch slop on either axis. With a slop of 8px, going
                // from y=40 to y=30 (10px) dismisses the banner and reports the removal.
                if (Math.abs(touchDownX - event.getX()) > scaledTouchSlop
                        || Math.abs(touchDownY - event.getY()) > scaledTouchSlop) {
                    view.startAnimation(slideOutAnimation);
                    StatisticReporter.reportEvent((builder.sourceType==1?"yybpush_pagetop_remove_":"push_pagetop_remove_")+builder.notificationId);
                    return true;
                }

            }

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // A tap sends the content intent via startService and slides the banner out, but only
            // while fully shown; after a swipe has started the slide-out, visible is false, so
            // lifting the finger sends nothing. UP is consumed either way.
            if (builder.contentIntent != null && visible) {
                view.getContext().startService(builder.contentIntent);
                view.startAnimation(slideOutAnimation);
            }
            return true;
        }
        return false;
    }

    /**
     * No-op Animation.AnimationListener, so the anonymous listeners above override only the
     * callbacks they need.
     */
    public static class AnimationListenerAdapter implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Collects the banner's texts, icon URL, intents, id and source type; the view is inflated as
     * soon as the Builder is created, and build() or buildMinimal() writes the values into it.
     */
    public static class Builder {
        public Context context;
        private View view;
        private String iconUrl;
        private CharSequence title;
        private CharSequence time;
        private CharSequence content;
        private Intent contentIntent;
        private Intent buttonIntent;
        /**
         * notificationId and sourceType are used only to form the names of the reported statistic
         * events.
         */
        private int notificationId;
        private int sourceType;

        public Builder(Context context) {
            this.context = context;
            if (null != this.context) {
                LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                // Inflated without a parent, so it has no layout params until show() adds it to
                // the container.
                this.view = layoutInflater.inflate(R.layout.floating_notification, null);
            }
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTime(CharSequence time) {
            this.time = time;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentIntent(Intent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder setButtonIntent(Intent buttonIntent) {
            this.buttonIntent = buttonIntent;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Loads the icon only for a non-empty URL, then sets the title, time and content texts.
         */
        public FloatingNotification build() {
            if (null != view) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    ((SimpleDraweeView) view.findViewById(R.id.iv_jpush_icon)).setImageURI(Uri.parse(iconUrl));
                }

                ((TextView) view.findViewById(R.id.tv_title)).setText(title);
                ((TextView) view.findViewById(R.id.tv_time)).setText(time);
                ((TextView) view.findViewById(R.id.tv_content)).setText(content);
            }

            return new FloatingNotification(this);
        }

        /**
         * Same as build(), but hides the time and content views, leaving only the icon and title.
         */
        public FloatingNotification buildMinimal() {
            if (null != view) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    ((SimpleDraweeView) view.findViewById(R.id.iv_jpush_icon)).setImageURI(Uri.parse(iconUrl));
                }

                ((TextView) view.findViewById(R.id.tv_title)).setText(title);
                view.findViewById(R.id.tv_time).setVisibility(View.GONE);
                view.findViewById(R.id.tv_content).setVisibility(View.GONE);
            }

            return new FloatingNotification(this);
        }
    }
}
