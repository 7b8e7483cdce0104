/*
 * Absolute http endpoint constants for activation, role info, statistics, device info, order
 * query, activation-code check and tracking.
 */
package com.lorsaro.msdk.api;

/**
 * 后端接口地址（HttpDNS 降级时只保留路径）
 */
public class IMUrl {
	public static final String URL_ACTIVE = "http://m.api.m.sdkvendor.example/sdk/active";
	public static final String URL_SUBMIT_ROLE_INFO = "http://s.api.m.sdkvendor.example/sdk/role";
	public static final String URL_STATISTICS = "http://s.api.m.sdkvendor.example/sdk/statistics";
	public static final String URL_UPLOAD_DEVICE_INFO = "http://pvt.api.m.sdkvendor.example/sdk/device";
	public static final String URL_PAY_QUERY = "http://mpay.api.m.sdkvendor.example/sdk/pay/query";
	public static final String URL_ACTIVATION_CODE_CHECK = "http://m.api.m.sdkvendor.example/sdk/activation/check";
	public static final String URL_TRACK = "http://track.sdkvendor-cn.example/sdk/track";
}
