/*
 * Generic two-outcome callback: a typed result on success, an error text on failure.
 */
package yszj.ymm.websocket;

public interface ICallback<T> {
    void onSuccess(T data);
    void onFail(String error);
}
