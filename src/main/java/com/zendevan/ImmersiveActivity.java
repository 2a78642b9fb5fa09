package com.zendevan;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the account screens: the status bar takes the SDK's page colour with dark icons
 * (API 23+; a translucent bar on 19 to 22), and the content is laid out below it.
 */
public class ImmersiveActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(UserSdk.getInstance().getPageColor());
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout root is padded below the status bar.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
    }

    @Override
    public void setContentView(View view) {
        view.setFitsSystemWindows(true);
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setFitsSystemWindows(true);
        super.setContentView(view, params);
    }

    /**
     * Background for a button: pressedColor while pressed, normalColor otherwise.
     */
    public StateListDrawable createBackground(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so pressed comes before the catch-all normal state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * Same as {@link #createBackground(int, int)}.
     */
    public StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        return createBackground(normalColor, pressedColor);
    }

    /**
     * Same as {@link #createBackground(int, int)}.
     */
    public StateListDrawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createBackground(normalColor, pressedColor);
    }

    /**
     * Text colours by state: pressed, focused, disabled, and normal for every other state.
     */
    public ColorStateList createColorStateList(int normalColor, int pressedColor, int focusedColor,
                                               int disabledColor) {
        int[][] states = new int[][]{
                {android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_focused, android.R.attr.state_enabled},
                {-android.R.attr.state_enabled},
                {}
        };
        int[] colors = new int[]{pressedColor, focusedColor, disabledColor, normalColor};
        return new ColorStateList(states, colors);
    }
}
