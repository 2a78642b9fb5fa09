package com.we.protocal.express;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's native express ad settings, made with {@link Builder}.
 */
public class NativeExpressAdConfig {

    private final Activity activity;
    private final boolean autoRequest;
    private final boolean closeButton;
    private final String adSenseId;
    private final String titleColor;
    private final int titleSize;

    private NativeExpressAdConfig(Builder builder) {
        this.activity = builder.activity;
        this.autoRequest = builder.autoRequest;
        this.closeButton = builder.closeButton;
        this.adSenseId = builder.adSenseId;
        this.titleColor = builder.titleColor;
        this.titleSize = builder.titleSize;
    }

    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private Activity activity;
        private boolean autoRequest;
        private boolean closeButton;
        private String adSenseId;
        private String titleColor;
        private int titleSize;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            this.autoRequest = autoRequest;
            return this;
        }

        public Builder setCloseBtn(boolean closeButton) {
            this.closeButton = closeButton;
            return this;
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public NativeExpressAdConfig build() {
            return new NativeExpressAdConfig(this);
        }
    }
}
