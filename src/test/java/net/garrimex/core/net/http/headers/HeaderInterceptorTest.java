/*
 * Sends one real request through an OkHttp client with HeaderInterceptor to a local MockWebServer
 * and checks which headers arrive for given values of the static AppConfig and SessionInfo fields.
 */
package net.garrimex.core.net.http.headers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import net.garrimex.config.AppConfig;
import net.garrimex.config.SessionInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        // These settings are static and shared by every test, so they go back to their defaults
        // after each one.
        AppConfig.evEnabled = false;
        AppConfig.appId = "";
        SessionInfo.token = null;
        server.shutdown();
    }

    private RecordedRequest send() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        server.enqueue(new MockResponse());
        client.newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
        // Returns the request as the server received it, so the headers checked are those left
        // after the interceptor ran.
        return server.takeRequest();
    }

    @Test
    public void addsVersionSessionAndAppHeaders() throws Exception {
        AppConfig.evEnabled = true;
        AppConfig.appId = "game-1";
        SessionInfo.token = "t0ken";
        RecordedRequest request = send();
        assertEquals("1.0", request.getHeader("X-EV"));
        assertEquals("Bearer t0ken", request.getHeader("authentication"));
        assertEquals("1.0", request.getHeader("X-AV"));
        assertEquals("5.3.11", request.getHeader("sdkversion"));
        assertEquals("game-1", request.getHeader("appId"));
    }

    @Test
    public void leavesOutSessionHeadersWithoutTokenAndXevWhenDisabled() throws Exception {
        // An empty token counts as no token: neither authentication nor X-AV is sent, while appId
        // is sent even when empty, and X-EV is missing because evEnabled stays false.
        SessionInfo.token = "";
        RecordedRequest request = send();
        assertNull(request.getHeader("X-EV"));
        assertNull(request.getHeader("authentication"));
        assertNull(request.getHeader("X-AV"));
        assertEquals("", request.getHeader("appId"));
    }
}
