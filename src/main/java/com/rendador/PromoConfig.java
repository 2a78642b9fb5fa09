/*
 * Describes a promotion with final fields filled through a fluent Builder. Setters store scalar
 * values, add methods append to lists, and build() copies every field into a new PromoConfig. Both
 * constructors are private, so builder() is the only way to get one.
 */
package com.rendador;

import java.util.ArrayList;
import java.util.List;

public class PromoConfig {
    public final String title;
    public final String subtitle;
    public final String iconUrl;
    public final String targetUrl;
    public final Long startTime;
    public final String label;
    public final String description;
    public final String buttonText;
    public final String packageName;
    public final ActionType action;
    public final boolean clickable;
    public final boolean visible;
    public final boolean requireLogin;
    public final boolean showBadge;
    /**
     * This is the same list object the builder holds, not a copy. Adding through that builder
     * after build() changes this list too, and configs built from one builder share their lists;
     * the same holds for banners and buttons.
     */
    public final List<String> tags;
    public final List<LabeledFlag> banners;
    public final List<AdRequestParams> buttons;

    /**
     * Each call returns a new builder with three empty lists.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Scalar values are read at build time, so later setter calls on the builder don't reach this
     * instance; the three list references are shared.
     */
    private PromoConfig(Builder builder) {
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.iconUrl = builder.iconUrl;
        this.targetUrl = builder.targetUrl;
        this.startTime = builder.startTime;
        this.label = builder.label;
        this.description = builder.description;
        this.buttonText = builder.buttonText;
        this.packageName = builder.packageName;
        this.action = builder.action;
        this.clickable = builder.clickable;
        this.visible = builder.visible;
        this.requireLogin = builder.requireLogin;
        this.showBadge = builder.showBadge;
        this.tags = builder.tags;
        this.banners = builder.banners;
        this.buttons = builder.buttons;
    }

    /**
     * In the built config, unset strings, action and startTime stay null, and unset booleans stay
     * false.
     */
    public static final class Builder {
        private String title;
        private String subtitle;
        private String targetUrl;
        private String iconUrl;
        private Long startTime;
        private String label;
        private String description;
        private String buttonText;
        private String packageName;
        private ActionType action;
        private boolean clickable;
        private boolean visible;
        private boolean requireLogin;
        private boolean showBadge;
        private List<String> tags;
        private List<LabeledFlag> banners;
        private List<AdRequestParams> buttons;

        /**
         * The lists start empty rather than null, so the add methods need no null check and a
         * config built with no additions has empty lists.
         */
        private Builder() {
            this.tags = new ArrayList<>();
            this.banners = new ArrayList<>();
            this.buttons = new ArrayList<>();
        }

        /**
         * Can be called repeatedly; each call produces a new config that reflects the builder's
         * current values.
         */
        public PromoConfig build() {
            return new PromoConfig(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        /**
         * A boxed Long, so null means no start time was given.
         */
        public Builder setStartTime(Long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAction(ActionType action) {
            this.action = action;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setRequireLogin(boolean requireLogin) {
            this.requireLogin = requireLogin;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        /**
         * Duplicates and nulls are appended as given, since ArrayList does not reject them.
         */
        public Builder addTag(String tag) {
            this.tags.add(tag);
            return this;
        }

        public Builder addBanner(LabeledFlag banner) {
            this.banners.add(banner);
            return this;
        }

        public Builder addButton(AdRequestParams button) {
            this.buttons.add(button);
            return this;
        }
    }
}
