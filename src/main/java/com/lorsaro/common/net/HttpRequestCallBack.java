package com.lorsaro.common.net;

/**
 * 网络请求系统回调接口
 */
public class HttpRequestCallBack implements IHttpRequestCallBack {

    /**
     * 请求成功回调函数
     */
    @Override
    public void onRequestSuccess(String result) {
    }

    /**
     * 发生异常回调函数
     */
    @Override
    public void onRequestError(String msg) {
    }

    /**
     * 请求超时回调函数
     */
    @Override
    public void onNetTimeOut(String msg) {
    }

}
