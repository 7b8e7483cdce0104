/*
 * Result of an SDK call: onSuccess with a Bundle, or onFailture with a code and message.
 */
package com.lorsaro.msdk.api;

import android.os.Bundle;

/**
 * SDK 接口结果回调
 */
public interface JLResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
