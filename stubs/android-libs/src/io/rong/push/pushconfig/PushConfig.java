/*
 * Replaces RongCloud IM's io.rong.push.pushconfig.PushConfig (not served by any registry): working
 * replacement, which vendor push channels the app enables.
 */
package io.rong.push.pushconfig;

/** Vendor push settings, made by {@link Builder}. */
public class PushConfig {
    private final String miAppId;
    private final String miAppKey;
    private final boolean hwPush;

    private PushConfig(Builder b) {
        miAppId = b.miAppId;
        miAppKey = b.miAppKey;
        hwPush = b.hwPush;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }

    public boolean isMiPushEnabled() {
        return miAppId != null;
    }

    public boolean isHWPushEnabled() {
        return hwPush;
    }

    public static class Builder {
        private String miAppId;
        private String miAppKey;
        private boolean hwPush;

        public Builder enableMiPush(String appId, String appKey) {
            miAppId = appId;
            miAppKey = appKey;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            hwPush = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
