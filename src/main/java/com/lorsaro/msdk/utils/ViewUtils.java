/*
 * Posts a short toast to the main thread, so callers on any thread, such as network callbacks, can
 * show one.
 */
package com.lorsaro.msdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewUtils {
	/**
	 * 在主线程显示 Toast
	 */
	public static void showToast(final Context context, final String msg) {
		// The toast appears after this method returns, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
