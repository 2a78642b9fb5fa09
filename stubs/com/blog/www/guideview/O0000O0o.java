package com.blog.www.guideview;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's builder: collects the target, the mask's look, the
 * behaviour on touch and the components, and builds a {@link O00000o} guide.
 */
public class O0000O0o {

    /** Told when the guide appears and when it goes away. */
    public interface O000000o {
        /** The guide is showing. */
        void O000000o();

        /** The guide was dismissed. */
        void O00000Oo();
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
    O000000o visibilityListener;
    final List<O00000Oo> components = new ArrayList<O00000Oo>();

    /** Highlights {@code view}. */
    public O0000O0o O000000o(View view) {
        this.targetView = view;
        this.targetRect = null;
        return this;
    }

    /** Highlights {@code rect}, given in window coordinates. */
    public O0000O0o O000000o(Rect rect) {
        this.targetRect = rect == null ? null : new Rect(rect);
        this.targetView = null;
        return this;
    }

    /** Mask opacity, 0 to 255. */
    public O0000O0o O000000o(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of a rectangular highlight, in px. */
    public O0000O0o O00000Oo(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /** Shape of the highlight: 0 rectangle, 1 circle. */
    public O0000O0o O00000o0(int graphStyle) {
        this.graphStyle = graphStyle;
        return this;
    }

    /** Space added around the target, in px. */
    public O0000O0o O00000o(int padding) {
        this.padding = padding;
        return this;
    }

    /** Whether touches outside the highlight reach the views underneath. */
    public O0000O0o O000000o(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /** Whether the mask also covers the highlighted area. */
    public O0000O0o O00000Oo(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Whether any tap dismisses the guide. */
    public O0000O0o O00000o0(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Whether the click listener only hears taps inside the highlight. */
    public O0000O0o O00000o(boolean highlightClickOnly) {
        this.highlightClickOnly = highlightClickOnly;
        return this;
    }

    /** Listener for taps on the guide. */
    public O0000O0o O000000o(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public O0000O0o O000000o(O000000o listener) {
        this.visibilityListener = listener;
        return this;
    }

    /** Adds a view shown next to the highlight. */
    public O0000O0o O000000o(O00000Oo component) {
        if (component != null) {
            components.add(component);
        }
        return this;
    }

    /** Builds the guide; it shows once given an activity. */
    public O00000o O000000o() {
        return new O00000o(this);
    }
}
