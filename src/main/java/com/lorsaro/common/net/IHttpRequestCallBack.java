package com.lorsaro.common.net;

/**
 * 网络请求系统回调接口
 */
public interface IHttpRequestCallBack {

    /**
     * 请求成功回调函数
     */
    void onRequestSuccess(String result);

    /**
     * 发生异常回调函数
     */
    void onRequestError(String msg);

    /**
     * 请求超时回调函数
     */
    void onNetTimeOut(String msg);
}
