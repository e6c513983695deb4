/*
 * Callbacks for one request: the response body, or a failure message.
 */
package com.zendeto.bozhuan.intf;

/**
 * 网络请求回调, 在主线程调用
 */
public interface IRequestCallback {
    void onSuccess(String json);

    void onFailure(String msg);
}
