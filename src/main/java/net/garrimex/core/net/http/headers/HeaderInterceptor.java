/*
 * Adds headers to every outgoing OkHttp request and passes the rebuilt request down the chain.
 * Some headers are always added; others depend on the static AppConfig and SessionInfo values read
 * at call time.
 */
package net.garrimex.core.net.http.headers;

import android.text.TextUtils;

import java.io.IOException;

import net.garrimex.config.AppConfig;
import net.garrimex.config.SessionInfo;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request().newBuilder();
        if (AppConfig.evEnabled) {
            builder.addHeader("X-EV", "1.0");
        }

        // TextUtils.isEmpty treats both null and "" as empty, so requests without a session token
        // carry neither auth header.
        if (!TextUtils.isEmpty(SessionInfo.token)) {
            builder.addHeader("authentication", String.format("Bearer %s", SessionInfo.token));
            builder.addHeader("X-AV", "1.0");
        }
        // addHeader appends, so any existing header with the same name stays alongside the new
        // one.
        builder.addHeader("sdkversion", "5.3.11").addHeader("appId", AppConfig.appId);

        return chain.proceed(builder.build());
    }
}
