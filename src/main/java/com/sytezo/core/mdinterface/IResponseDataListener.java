/*
 * Generic request callback: a typed result on success, a message on failure.
 */
package com.sytezo.core.mdinterface;

public interface IResponseDataListener<T> {
    /** 请求成功回调 */
    void onSuccess(T t);

    /** 请求失败回调 */
    void onFail(String msg);
}
