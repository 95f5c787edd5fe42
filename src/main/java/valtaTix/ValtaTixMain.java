/*
 * Wraps Google Play Billing for one-time (INAPP) products through static shared state. Init builds
 * the client and starts an asynchronous connection. pay looks up product details, then either
 * launches a purchase flow or sends already-owned purchases to verifyPurchase. Play's purchase
 * updates also reach verifyPurchase, which posts purchase data to a server whose base address
 * travels inside the purchase; a "SUCCESS" reply leads to finishPurchase consuming the product.
 * Init must run first, because every other method uses the shared client and Activity.
 */
package valtaTix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
*  pay 方法的 为 ReportingAddress 需要带http或者https
*
* */
public class ValtaTixMain {
    /**
     * Gates all logging; messages go out at error level under the tag "[ValtaTix]".
     */
    private static boolean showLog = true;
    private static BillingClient __billingClient;
    private static Activity __context;
    private static ValtaTixMain __instance;
    /**
     * Becomes true only when setup reports OK and false on disconnect. getAllPurchaseList and pay
     * check it, but getSkuList and finishPurchase do not.
     */
    private static boolean hasConnect;

    private static void log(String message) {
        if(showLog) {
            Log.e("[ValtaTix]", message);
        }
    }

    /**
     * The Activity is replaced on every call, so later purchase flows launch from the latest one.
     * The client is built only once, while either static is still null. purchasesUpdatedListener
     * is already set here even though it is declared below, because class initialization completes
     * before any static method runs.
     */
    public static void Init(Activity activity) {
        __context = activity;
        if (__billingClient ==null || __instance == null) {
            __instance = new ValtaTixMain();
            __billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();
            // Connecting is asynchronous, so calls made right after Init can still see hasConnect
            // as false and get "not connect".
            connectBillingService();
        }
    }

    // 查询已购买的一次性商品（"inapp"）
    public static void getAllPurchaseList(purchaseCallback callback) {

        // Without a connection the error is reported synchronously and no query is made.
        if (!hasConnect) {
            callback.onError("not connect");
            return;
        }
        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType(BillingClient.ProductType.INAPP);
        __billingClient.queryPurchasesAsync(builder.build(), (billingResult, purchasesList) -> {
            // 0 is BillingResponseCode.OK; any other code hands only the debug message to the
            // caller.
            if (billingResult.getResponseCode() != 0) {
                callback.onError(billingResult.getDebugMessage());
                return;
            }
            callback.onSuccess(purchasesList);
        });

    }

    /*
     * 查询商品信息，有未处理的订单时先吃单，否则发起购买
     * ReportingAddress ： 你服务器的地址 用来吃单
     */
    public static void pay(String productId, String orderId, String ReportingAddress) {
        // The steps run in order: product details first, then the connection check, then the
        // owned-purchases query. Each step runs inside the previous step's callback.
        getSkuList(productId, new commonCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                if (!hasConnect) {
                    log("BillingClient not connect");
                    return;
                }
                getAllPurchaseList(new purchaseCallback() {
                    @Override
                    public void onSuccess(List<Purchase> list) {
                        // A new flow starts only when no INAPP purchase at all is owned. For
                        // example, if product B is still owned while paying for A, no flow for A
                        // starts and B is re-verified instead.
                        if (list == null || list.size() == 0) {
                            // obj is the first ProductDetails that getSkuList delivered.
                            ProductDetails productDetails = (ProductDetails) obj;
                            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build());
                            ReportingAddress.split("/+");
                            // orderId goes into the account identifier and ReportingAddress into
                            // the profile identifier. Play returns both on the purchase's account
                            // identifiers, and verifyPurchase reads them back from there.
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(ReportingAddress)
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            // The result only says whether the flow started; the purchase itself
                            // arrives later at purchasesUpdatedListener.
                            BillingResult billingResult = __billingClient.launchBillingFlow(__context, billingFlowParams);
                            int ErroC = billingResult.getResponseCode();
                            // A failed launch is only logged; the caller of pay gets no notice.
                            if (ErroC != 0 ) {
                                log("Purchase error:" + ErroC);
                            }

                        } else {
                            //开启直接吃单
                            for (int i = 0; i < list.size(); i++) {
                                // Each owned purchase is verified and, on success, consumed, so a
                                // later pay call can start a new flow.
                                verifyPurchase(list.get(i));
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMeg) {
                        log(errorMeg);
                    }
                });
            }

            @Override
            public void onFailed(String errMeg) {
                // Product lookup failures are only logged.
                log(errMeg);
            }
        });
    }

    //查询商品详情 ，用于显示
    public static void getSkuList(String skuId, commonCallBack callBack) {
        // Queries a single product id as INAPP; the caller receives only the first details entry.
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        paramsBuilder.setProductList(productList);
        QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.build();
        __billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            // An OK code with an empty list also fails, logging "reason:0".
            if (billingResult.getResponseCode() != 0 || productDetailsList.isEmpty()) {
                log("Check Product Failed reason:" + billingResult.getResponseCode());
                callBack.onFailed(billingResult.getDebugMessage());
                return;
            }
            callBack.onSuccess(productDetailsList.get(0));
        });
    }

    /**校验订单票据信息：把订单提交到 ObfuscatedProfileId 中的服务器地址，
     * 服务器返回 SUCCESS 后消耗商品。
     */

    public static void verifyPurchase(Purchase purchase) {
        // Every early return leaves the purchase unconsumed, so it stays owned and is re-sent on
        // the next pay call.
        if (purchase == null) {
            log("Purchase对象为空");
            return;
        }

        if (purchase.getAccountIdentifiers() == null) {
            log("账户标识符为空");
            return;
        }

        // These hold the orderId and ReportingAddress that pay stored; purchases without them are
        // never verified.
        String StoreUser = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        String postRequestUrl = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (StoreUser == null || postRequestUrl == null) {
            log("缺少必要的账户标识信息");
            return;
        }
        // The stored address is the base and must include its scheme; the fixed path and query are
        // appended verbatim.
        String serverVerifyUrl = postRequestUrl + "/1ktower/sdk_login/?command=googlepay";

        // 创建OkHttpClient实例，设置超时时间
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)  // 连接超时 5秒
                .writeTimeout(5, TimeUnit.SECONDS)    // 写入超时 5秒
                .readTimeout(5, TimeUnit.SECONDS)     // 读取超时 5秒
                .build();

        // Only exceptions raised while creating or starting the thread reach this catch;
        // exceptions inside the thread's work stay on that thread.
        try {
            // 在后台线程中执行网络请求
            new Thread(() -> {
                // Runs on the new thread; only the first product id is sent to the server.
                if (purchase.getProducts() == null || purchase.getProducts().isEmpty()) {
                    log("产品列表为空");
                    return;
                }

                // 构建POST请求参数
                FormBody requestBody = new FormBody.Builder()
                        .add("token", purchase.getPurchaseToken())
                        .add("packageName", purchase.getPackageName())
                        .add("orgParam", StoreUser)
                        .add("productId", purchase.getProducts().get(0))
                        .add("googleOrderId", Objects.requireNonNull(purchase.getOrderId()))
                        .build();

                // 创建Request对象
                Request request = new Request.Builder()
                        .url(serverVerifyUrl)
                        .post(requestBody)
                        .build();

                // Kept outside the try so the finally block can close it.
                Response response = null;
                try {
                    // 执行请求
                    response = client.newCall(request).execute();

                    if (response == null || response.body() == null) {
                        log("验证失败: 无效响应");
                        return;
                    }

                    // The whole body is read as one string and compared exactly.
                    String responseBody = response.body().string();
                    log("服务器响应: " + responseBody);

                    // 根据服务器返回的结果判断是否验证成功
                    // 服务器返回"SUCCESS"表示验证成功
                    if ("SUCCESS".equals(responseBody)) {
                        // Only an exact "SUCCESS" body leads to consumption; for example,
                        // "SUCCESS\n" or "success" leaves the purchase owned.
                        finishPurchase(purchase);
                    }

                } catch (IOException e) {
                    // Timeouts and connection errors are only logged; the purchase remains for a
                    // later retry through pay.
                    log("网络请求异常: " + e.getMessage());
                } finally {
                    // 关闭响应体
                    if (response != null && response.body() != null) {
                        // Closing releases the underlying connection.
                        response.close();
                    }
                }
            }).start();

        } catch (Exception e) {
            log("验证过程发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Consume outcomes reach this callback only when it is non-null; it starts as null.
     */
    private static commonCallBack<Object> purchaseFinish = null;

    /**
     * 完成购买流程，消耗购买的商品，将商品的状态变为可再次购买
     *
     * @param purchase 购买对象，为null时回调失败
     */
    public static void finishPurchase(Purchase purchase) {
        // 参数校验
        if (purchase == null) {
            // A null purchase fails without calling the billing client.
            log("无法消耗: purchase对象为空");
            if (purchaseFinish != null) {
                purchaseFinish.onFailed("无效的购买信息");
            }
            return;
        }

        // 构建消耗参数
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // 执行消耗操作
        __billingClient.consumeAsync(consumeParams, (billingResult, s) -> {
            // After a successful consume the product can be bought again; s is the consumed
            // purchase token.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 消耗成功
                log("消耗成功 purchaseToken:" + s);
                if (purchaseFinish != null) {
                    purchaseFinish.onSuccess(purchase);
                }
            } else {
                // 消耗失败
                log("消耗失败:" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
                if (purchaseFinish != null) {
                    purchaseFinish.onFailed("消耗失败: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * 连接到Google Play Billing服务
     * 如果连接断开，将在3秒后重新尝试连接
     */
    private static void connectBillingService() {
        // Does nothing if Init has not built the client.
        if (__billingClient != null) {
            __billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Cleared at once so query paths refuse to run until the reconnect succeeds.
                    hasConnect = false;
                    log("BillingClient Disconnect, scheduling reconnect");
                    // 断开后3秒后再次执行连接
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Each disconnect schedules one retry after 3000 ms on the main thread.
                        // The retry chain stops once the stored Activity is finishing or null.
                        if (__context != null && !__context.isFinishing()) {
                            connectBillingService();
                        }
                    }, 3000);
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A non-OK setup leaves hasConnect unchanged and schedules no retry from here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 连接成功
                        hasConnect = true;
                        log("BillingClient 连接成功");
                    } else {
                        // 连接失败
                        log("BillingClient 连接失败: " + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Receives the results of launchBillingFlow and other purchase updates. Cancellations and
     * errors are only logged as an update; an OK result with purchases verifies each one, and each
     * verification starts its own thread.
     */
    private static final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        // 步骤1: 记录订单更新
        log("订单更新");

        // 步骤2: 检查响应码是否为成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
                && !purchases.isEmpty()) {
            log("准备验证");
            // 步骤3: 逐个验证所有购买
            for (int i = 0; i < purchases.size(); i++) {
                log("验证订单");
                verifyPurchase(purchases.get(i));
            }
        }
    };
}
