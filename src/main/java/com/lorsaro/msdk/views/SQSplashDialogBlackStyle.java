/*
 * Full-screen black dialog with a centered spinner; back presses and outside taps cannot close it,
 * so the caller must dismiss it.
 */
package com.lorsaro.msdk.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 初始化时的黑色全屏加载框，不可取消
 */
public class SQSplashDialogBlackStyle extends Dialog {
	public SQSplashDialogBlackStyle(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setCancelable(false);
		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundColor(Color.BLACK);
		// Gravity.CENTER in the layout params centers the wrap-content spinner in the full-screen
		// frame.
		layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);
	}
}
