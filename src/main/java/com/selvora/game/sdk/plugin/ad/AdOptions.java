/*
 * Ad request parameters built through the nested Builder: its setters chain by returning the
 * builder, and build copies the builder's current values into final fields.
 */
package com.selvora.game.sdk.plugin.ad;

/**
 * 广告参数：广告位和广告平台
 */
public class AdOptions {

    private final String placementId;
    private final int adPlatform;

    private AdOptions(Builder builder) {
        this.placementId = builder.placementId;
        this.adPlatform = builder.adPlatform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public static class Builder {
        private String placementId;
        /**
         * Values left unset keep Java defaults: a null placement id and platform 0.
         */
        private int adPlatform;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdPlatform(int adPlatform) {
            this.adPlatform = adPlatform;
            return this;
        }

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
