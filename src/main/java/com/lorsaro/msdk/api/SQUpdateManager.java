/*
 * Shows a version update dialog whose update button opens apkUrl with an ACTION_VIEW intent,
 * leaving the download to whatever app handles the link.
 */
package com.lorsaro.msdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新提示：强制更新时不可取消
 */
public class SQUpdateManager {
	public static void checkUpdate(final Context context, boolean force, String content, final String apkUrl,
			String version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version)
				.setMessage(content)
				.setCancelable(!force)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				});
		// Only an optional update gets a cancel button; a forced one offers just the update
		// button.
		if (!force) {
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}
}
