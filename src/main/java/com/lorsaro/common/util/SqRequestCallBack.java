/*
 * Reports a request's outcome: success with the response text, or error with a message.
 */
package com.lorsaro.common.util;

/**
 * SqSdkHttpUtil 请求结果回调
 */
public interface SqRequestCallBack {
    void onRequestSuccess(String result);

    void onRequestError(String msg);
}
