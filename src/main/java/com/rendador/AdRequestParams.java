/*
 * Immutable set of six string parameters for an ad request, assembled through a fluent builder.
 * Each builder setter stores one value and returns the same builder, so calls can be chained.
 * build() then copies every value into a new instance whose fields are final.
 */
package com.rendador;

public class AdRequestParams {
    public final String appId;
    public final String slotId;
    public final String pageId;
    public final String sourceName;
    public final String version;
    public final String extraInfo;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Private, so instances come only from Builder.build(); any value never set on the builder
     * stays null here.
     */
    private AdRequestParams(final Builder builder) {
        appId = builder.appId;
        slotId = builder.slotId;
        pageId = builder.pageId;
        sourceName = builder.sourceName;
        version = builder.version;
        extraInfo = builder.extraInfo;
    }

    public static final class Builder {
        private String appId;
        private String slotId;
        private String pageId;
        private String sourceName;
        private String version;
        private String extraInfo;

        private Builder() {
        }

        /**
         * Each call creates a new instance from the builder's current values. One builder can
         * therefore produce several objects, and later setter calls do not change results already
         * built.
         */
        public AdRequestParams build() {
            return new AdRequestParams(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }
    }
}
