/*
 * Sends SDK back-end requests. Each public method builds its own parameter map, and post() adds
 * six cached identity values from MultiSDKUtils. post() then sends the map as a form through
 * SqSdkHttpUtil and hands the outcome to the callback if there is one. The showLoading arguments
 * are not used. The context is read when each request is built, so setContext affects later
 * requests only.
 */
package com.lorsaro.msdk.api;

import android.content.Context;

import com.lorsaro.common.util.SqRequestCallBack;
import com.lorsaro.common.util.SqSdkHttpUtil;

import java.util.HashMap;

/**
 * SDK 后端请求：每个请求带上缓存的 gid、pid、refer、dev、imei、mac，返回原文交给回调
 */
public class MRequestManager {
	private Context context;

	public MRequestManager(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 激活 */
	public void active(MRequestCallBack callBack, boolean showLoading) {
		post(IMUrl.URL_ACTIVE, new HashMap<String, String>(), callBack);
	}

	/** 提交角色信息 */
	public void submitRoleInfoRequst(HashMap<String, String> info, MRequestCallBack callBack, boolean showLoading) {
		// Copies the caller's map, so the caller's own map does not get the identity keys added by
		// post().
		post(IMUrl.URL_SUBMIT_ROLE_INFO, new HashMap<String, String>(info), callBack);
	}

	/** 提交统计信息 */
	public void statisticsRequst(String key, String values, MRequestCallBack callBack, boolean showLoading) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("values", values);
		post(IMUrl.URL_STATISTICS, params, callBack);
	}

	/** 查询订单 */
	public void payQueryRequst(String oid, MRequestCallBack callBack, boolean showLoading) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oid", oid);
		post(IMUrl.URL_PAY_QUERY, params, callBack);
	}

	/** 上报设备信息，结果不处理 */
	public void uploadDeviceInfo(String deviceInfo, String pinfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("info", deviceInfo);
		params.put("pinfo", pinfo);
		// No callback, so the outcome of this upload is dropped.
		post(IMUrl.URL_UPLOAD_DEVICE_INFO, params, null);
	}

	private void post(String url, HashMap<String, String> params, final MRequestCallBack callBack) {
		// Added after the request-specific entries, so any caller key with one of these six names
		// is overwritten with the cached value.
		params.put("gid", MultiSDKUtils.getGID(context));
		params.put("pid", MultiSDKUtils.getPID(context));
		params.put("refer", MultiSDKUtils.getRefer(context));
		params.put("dev", MultiSDKUtils.getDevID(context));
		params.put("imei", MultiSDKUtils.getDevImei(context));
		params.put("mac", MultiSDKUtils.getDevMac(context));
		SqSdkHttpUtil.getInstance(context).post(url, params, new SqRequestCallBack() {
			@Override
			public void onRequestSuccess(String result) {
				// The null check lets fire-and-forget calls such as uploadDeviceInfo pass no
				// callback.
				if (callBack != null) {
					callBack.onRequestSuccess(result);
				}
			}

			@Override
			public void onRequestError(String msg) {
				if (callBack != null) {
					callBack.onRequestError(msg);
				}
			}
		});
	}
}
