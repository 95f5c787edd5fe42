package net.garrimex.config;

/**
 * The signed-in session; HeaderInterceptor sends the token while it is set.
 */
public final class SessionInfo {
    public static String token;
}
