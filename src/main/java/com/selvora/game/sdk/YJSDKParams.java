/*
 * Typed reads over the SDK properties: getString returns null for an absent key, and the flags use
 * Boolean.parseBoolean, so only a case-insensitive "true" turns one on and a missing key reads
 * false.
 */
package com.selvora.game.sdk;

import java.util.Properties;

/**
 * SDK配置，来自assets下的grConfig.ini
 */
public class YJSDKParams {

    private final Properties config;

    YJSDKParams(Properties config) {
        this.config = config == null ? new Properties() : config;
    }

    public String getString(String key) {
        return config.getProperty(key);
    }

    public boolean isLogDebug() {
        return Boolean.parseBoolean(getString("LOG_DEBUG"));
    }

    public boolean isAllowRegister() {
        return Boolean.parseBoolean(getString("ALLOW_REGISTER"));
    }

    public String getSdkVersionCode() {
        return getString("SDK_VERSION_CODE");
    }
}
