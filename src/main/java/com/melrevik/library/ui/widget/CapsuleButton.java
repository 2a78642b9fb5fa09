package com.melrevik.library.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text button drawn as a capsule (fully rounded ends). A numeric style picks its colours:
 * outlined styles draw a coloured border and text on white, solid styles fill with the colour
 * and use white text. A disabled button is drawn grey.
 */
@SuppressLint("AppCompatCustomView")
public class CapsuleButton extends TextView {
    /** Blue outline: the default download look. */
    public static final int STYLE_BLUE_STROKE = 101;
    /** Solid blue. */
    public static final int STYLE_BLUE_SOLID = 102;
    /** Orange outline: continue a paused download. */
    public static final int STYLE_ORANGE_STROKE = 103;
    /** Solid green: install a downloaded package. */
    public static final int STYLE_GREEN_SOLID = 104;
    /** Green outline. */
    public static final int STYLE_GREEN_STROKE = 105;
    /** Solid orange. */
    public static final int STYLE_ORANGE_SOLID = 106;
    /** Solid red. */
    public static final int STYLE_RED_SOLID = 107;
    /** White outline and text on a transparent background, for use over pictures. */
    public static final int STYLE_WHITE_STROKE = 108;
    /** Grey outline: a finished or unavailable action. */
    public static final int STYLE_GRAY_STROKE = 111;

    private static final int COLOR_BLUE = 0xFF1E88E5;
    private static final int COLOR_ORANGE = 0xFFFB8C00;
    private static final int COLOR_GREEN = 0xFF43A047;
    private static final int COLOR_RED = 0xFFE53935;
    private static final int COLOR_GRAY = 0xFFBDBDBD;

    private int style = STYLE_BLUE_STROKE;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int horizontal = dp(12);
        int vertical = dp(4);
        setPadding(horizontal, vertical, horizontal, vertical);
        applyStyle();
    }

    /**
     * Changes the look to one of the STYLE_ constants; unknown values draw the default look.
     */
    public void setStyle(int style) {
        this.style = style;
        applyStyle();
    }

    public int getStyle() {
        return style;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyStyle();
    }

    private void applyStyle() {
        int color;
        boolean solid;
        switch (style) {
            case STYLE_BLUE_SOLID:
                color = COLOR_BLUE;
                solid = true;
                break;
            case STYLE_ORANGE_STROKE:
                color = COLOR_ORANGE;
                solid = false;
                break;
            case STYLE_GREEN_SOLID:
                color = COLOR_GREEN;
                solid = true;
                break;
            case STYLE_GREEN_STROKE:
                color = COLOR_GREEN;
                solid = false;
                break;
            case STYLE_ORANGE_SOLID:
                color = COLOR_ORANGE;
                solid = true;
                break;
            case STYLE_RED_SOLID:
                color = COLOR_RED;
                solid = true;
                break;
            case STYLE_WHITE_STROKE:
                color = Color.WHITE;
                solid = false;
                break;
            case STYLE_GRAY_STROKE:
                color = COLOR_GRAY;
                solid = false;
                break;
            default:
                color = COLOR_BLUE;
                solid = false;
                break;
        }
        if (!isEnabled()) {
            color = COLOR_GRAY;
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // A radius larger than half the height rounds the ends fully.
        background.setCornerRadius(dp(100));
        if (solid) {
            background.setColor(color);
            setTextColor(Color.WHITE);
        } else {
            background.setColor(style == STYLE_WHITE_STROKE ? Color.TRANSPARENT : Color.WHITE);
            background.setStroke(Math.max(1, dp(1) / 2), color);
            setTextColor(color);
        }
        setBackground(background);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
