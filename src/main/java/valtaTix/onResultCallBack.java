/*
 * Callback pair that carries untyped success data or an untyped error value.
 */
package valtaTix;

public interface onResultCallBack {
    void onSuccess(Object data);

    void onFailed(Object msgOnError);
}
