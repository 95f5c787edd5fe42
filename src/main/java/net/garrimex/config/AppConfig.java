package net.garrimex.config;

/**
 * App-wide settings that callers set; HeaderInterceptor sends X-EV only while evEnabled is true.
 * appId is sent as a header, so it is never null.
 */
public final class AppConfig {
    public static boolean evEnabled;
    public static String appId = "";
}
