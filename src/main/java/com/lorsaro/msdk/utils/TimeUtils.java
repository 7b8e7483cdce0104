/*
 * Millisecond constants: MINUTE is 60000 and HOUR is 3600000.
 */
package com.lorsaro.msdk.utils;

/**
 * 时间常量，单位毫秒
 */
public class TimeUtils {
	public static final long MINUTE = 60 * 1000L;
	public static final long HOUR = 60 * MINUTE;
}
