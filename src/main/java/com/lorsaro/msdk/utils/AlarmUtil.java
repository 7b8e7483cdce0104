/*
 * Schedules one-shot broadcasts through AlarmManager and shows the anti-addiction tip when such a
 * broadcast arrives, using the game Activity held by BaseJLCore.
 */
package com.lorsaro.msdk.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorsaro.msdk.BaseJLCore;

public class AlarmUtil {
	/**
	 * delayMillis 之后发出一次 intent 广播
	 */
	public static void setAlarm(Context context, long delayMillis, int requestCode, Intent intent) {
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		// With FLAG_UPDATE_CURRENT, a later call with the same requestCode and an equal intent
		// reuses the PendingIntent with new extras, so that alarm replaces the earlier one instead
		// of adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fire time is wall-clock now plus delayMillis, so 2 * TimeUtils.MINUTE fires two minutes
		// later; set is inexact, and the system may deliver somewhat late.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pi);
	}

	/**
	 * 防沉迷提示：收到 com.game.tip.alarm 后在游戏界面显示 tips，showTime 毫秒后关闭
	 */
	public static class TipReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a live Activity, the tip is dropped.
			Activity activity = BaseJLCore.sContextReference == null ? null : BaseJLCore.sContextReference.get();
			if (activity == null) {
				return;
			}
			final AlertDialog dialog = new AlertDialog.Builder(activity)
					.setMessage(intent.getStringExtra("tips"))
					.setCancelable(false)
					.show();
			// A missing showTime extra defaults to 0, which closes the dialog on the next
			// main-loop pass.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, intent.getLongExtra("showTime", 0));
		}
	}
}
