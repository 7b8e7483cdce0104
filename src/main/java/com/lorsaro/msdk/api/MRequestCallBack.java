/*
 * Reports a back-end request: success with the raw response text, or error with a message.
 */
package com.lorsaro.msdk.api;

/**
 * MRequestManager 请求回调，content 为服务端返回的原文
 */
public interface MRequestCallBack {
	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
