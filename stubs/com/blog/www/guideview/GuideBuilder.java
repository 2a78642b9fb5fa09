package com.blog.www.guideview;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's builder: collects the target, the mask's look, the
 * behaviour on touch and the components, and builds a {@link Guide} guide.
 */
public class GuideBuilder {

    /** Told when the guide appears and when it goes away. */
    public interface OnVisibilityChangedListener {
        /** The guide is showing. */
        void onShown();

        /** The guide was dismissed. */
        void onDismiss();
    }

    View targetView;
    Rect targetRect;
    int alpha = 150;
    int cornerRadius;
    /** 0 highlights a rectangle, 1 a circle. */
    int graphStyle;
    int padding;
    /** Touches outside the highlight reach the views underneath. */
    boolean passThrough;
    /** The mask also covers the highlighted area. */
    boolean overlayTarget;
    /** Any tap dismisses the guide. */
    boolean autoDismiss;
    /** The click listener only hears taps inside the highlight. */
    boolean highlightClickOnly;
    View.OnClickListener clickListener;
    OnVisibilityChangedListener visibilityListener;
    final List<Component> components = new ArrayList<Component>();

    /** Highlights {@code view}. */
    public GuideBuilder setTargetView(View view) {
        this.targetView = view;
        this.targetRect = null;
        return this;
    }

    /** Highlights {@code rect}, given in window coordinates. */
    public GuideBuilder setTargetRect(Rect rect) {
        this.targetRect = rect == null ? null : new Rect(rect);
        this.targetView = null;
        return this;
    }

    /** Mask opacity, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of a rectangular highlight, in px. */
    public GuideBuilder setHighTargetCorner(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /** Shape of the highlight: 0 rectangle, 1 circle. */
    public GuideBuilder setHighTargetGraphStyle(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    /** Space added around the target, in px. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** Whether touches outside the highlight reach the views underneath. */
    public GuideBuilder setOutsideTouchable(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /** Whether the mask also covers the highlighted area. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether any tap dismisses the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether the click listener only hears taps inside the highlight. */
    public GuideBuilder setHighlightClickOnly(boolean highlightClickOnly) {
        this.highlightClickOnly = highlightClickOnly;
        return this;
    }

    /** Listener for taps on the guide. */
    public GuideBuilder setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
        return this;
    }

    /** Adds a view shown next to the highlight. */
    public GuideBuilder addComponent(Component component) {
        if (component != null) {
            components.add(component);
        }
        return this;
    }

    /** Builds the guide; it shows once given an activity. */
    public Guide createGuide() {
        return new Guide(this);
    }
}
