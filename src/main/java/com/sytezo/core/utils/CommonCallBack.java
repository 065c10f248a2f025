/*
 * Success and failure callback; both methods take strings, and T is used by neither.
 */
package com.sytezo.core.utils;

public interface CommonCallBack<T> {
    void onSuccess(String result);

    void onFailure(String msg);
}
