/*
 * Request callback that receives the raw response string or an error string.
 */
package com.sytezo.core.mdinterface;

public interface IResponseListener {
    /** 请求成功回调 */
    void onSuccess(String response);

    /** 请求失败回调 */
    void onFail(String error);
}
