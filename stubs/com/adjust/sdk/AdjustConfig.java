// Stand-in for the Adjust attribution SDK's start settings.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    private final String appToken;
    private final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Empty here, unlike Adjust, where this sets the SDK's log level.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    String getAppToken() {
        return appToken;
    }

    String getEnvironment() {
        return environment;
    }
}
