/*
 * Drives ValtaTixMain over the BillingClient whose test-only calls add products, pay the next flow
 * and drop the connection, with a local MockWebServer as the game server. Covers connecting and
 * reconnecting, product lookup, paying, posting the purchase and consuming it only after the
 * server answers SUCCESS. Setup clears the static client and connection flag, runs Init on a fresh
 * activity, takes the client it built to add gems, and builds the base address from the server's
 * host and port.
 */
package valtaTix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ValtaTixMainTest {
    private final MockWebServer server = new MockWebServer();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Each answer is appended, so owned() reads the latest, either a purchase list or an error
     * message.
     */
    private final purchaseCallback recordOwned = new purchaseCallback() {
        @Override
        public void onSuccess(List<Purchase> purchaseList) {
            answers.add(purchaseList);
        }

        @Override
        public void onError(String errorMsg) {
            answers.add(errorMsg);
        }
    };
    private ActivityController<UnityPlayerActivity> controller;
    private BillingClient store;
    private String serverAddress;

    @Before
    public void setUp() {
        // ValtaTixMain keeps its client and connection flag in static fields, so they are reset
        // before Init builds a new client.
        ReflectionHelpers.setStaticField(ValtaTixMain.class, "__billingClient", null);
        ReflectionHelpers.setStaticField(ValtaTixMain.class, "hasConnect", false);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ValtaTixMain.Init(controller.get());
        store = ReflectionHelpers.getStaticField(ValtaTixMain.class, "__billingClient");
        store.addProduct("gems");
        HttpUrl url = server.url("/");
        // No trailing slash; ValtaTixMain appends the path itself, as the request path check
        // shows.
        serverAddress = "http://" + url.host() + ":" + url.port();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private Object owned() {
        ValtaTixMain.getAllPurchaseList(recordOwned);
        return answers.get(answers.size() - 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 × 50 ms, about 5 s, for work done asynchronously, then asserts so a
        // timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> billingLog(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void initConnectsAndReconnectsAfterLostConnection() {
        // Before the posted setup runs there is no connection and the query answers "not connect";
        // after idle it gives an empty owned list.
        assertEquals("not connect", owned());
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.emptyList(), owned());

        store.disconnect();
        assertEquals("not connect", owned());
        // The reconnect is scheduled 3 s after the loss: at 2999 ms there is still no connection,
        // at 3000 ms there is.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals("not connect", owned());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Collections.emptyList(), owned());

        // No reconnect once the activity is finishing.
        store.disconnect();
        controller.get().finish();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("not connect", owned());
    }

    @Test
    public void getSkuListAnswersKnownProductOnly() {
        shadowOf(getMainLooper()).idle();
        commonCallBack<Object> callBack = new commonCallBack<Object>() {
            @Override
            public void onSuccess(Object details) {
                answers.add(((ProductDetails) details).getProductId());
            }

            @Override
            public void onFailed(String errorMsg) {
                answers.add("failed");
            }
        };
        ValtaTixMain.getSkuList("gems", callBack);
        ValtaTixMain.getSkuList("unknown", callBack);
        // Only a product the store sells gives details; an unknown id reaches onFailed.
        assertEquals(Arrays.asList("gems", "failed"), answers);
    }

    @Test
    public void payPostsPaidPurchaseAndConsumesItOnSuccess() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        store.payNextFlow();
        server.enqueue(new MockResponse().setBody("SUCCESS"));
        ValtaTixMain.pay("gems", "order-1", serverAddress);
        assertEquals(Arrays.asList("launchBillingFlow gems order-1 " + serverAddress),
                billingLog(BillingClient.TAG, "launchBillingFlow"));
        shadowOf(getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/1ktower/sdk_login/?command=googlepay", request.getPath());
        String body = request.getBody().readUtf8();
        // The body carries the purchase token, the package name, the id given to pay, the product
        // and the Google order id, in that order.
        assertTrue(body, body.matches("token=[-0-9a-f]+&packageName=com.unity3d.player&orgParam=order-1"
                + "&productId=gems&googleOrderId=GPA.[-0-9a-f]+"));
        waitFor(() -> Collections.emptyList().equals(owned()));
    }

    @Test
    public void ownedPurchaseIsKeptUntilServerSaysSuccessAndPayVerifiesItInsteadOfNewFlow()
            throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        store.payNextFlow();
        server.enqueue(new MockResponse().setBody("FAIL"));
        ValtaTixMain.pay("gems", "order-2", serverAddress);
        shadowOf(getMainLooper()).idle();
        // The token parameter of this first post is kept to compare with the one sent again later.
        String token = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().split("&")[0];
        // FAIL is only logged and the purchase stays owned.
        waitFor(() -> !billingLog("[ValtaTix]", "服务器响应: FAIL").isEmpty());
        List<?> owned = (List<?>) owned();
        assertEquals(1, owned.size());
        assertEquals("token=" + ((Purchase) owned.get(0)).getPurchaseToken(), token);

        server.enqueue(new MockResponse().setBody("SUCCESS"));
        // With a purchase still owned, pay re-posts its token instead of opening a flow, so
        // launchBillingFlow was logged once in all; this SUCCESS leads to consumption.
        ValtaTixMain.pay("gems", "order-3", serverAddress);
        assertEquals(token, server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().split("&")[0]);
        assertEquals(1, billingLog(BillingClient.TAG, "launchBillingFlow").size());
        waitFor(() -> Collections.emptyList().equals(owned()));
    }

    @Test
    public void purchaseWithoutAccountIdIsNotSentAndStaysOwned() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        store.payNextFlow();
        // With a null account id the purchase is made but nothing is posted, so it stays owned.
        ValtaTixMain.pay("gems", null, serverAddress);
        shadowOf(getMainLooper()).idle();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals(Collections.singletonList("gems"), ((Purchase) ((List<?>) owned()).get(0)).getProducts());
    }
}
