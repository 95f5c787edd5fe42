/*
 * Generic success-or-failure callback; getSkuList delivers ProductDetails through it.
 */
package valtaTix;

public interface commonCallBack<T> {
    void onSuccess(T t);

    void onFailed(String errorMsg);
}
