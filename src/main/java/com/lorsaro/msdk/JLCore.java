/*
 * Holds the SDK's single entry instance, created lazily under the inherited lock and instance
 * fields. getPlatform builds the platform object from the context and init listener, ignoring
 * initBean.
 */
package com.lorsaro.msdk;

import android.content.Context;

import com.lorsaro.msdk.api.InitBean;
import com.lorsaro.msdk.api.JLResultListener;
import com.lorsaro.msdk.api.PelviTecInterface;
import com.pelvitec.platform.PelviTecPlatform;

/**
 * SDK 入口：游戏通过 JLCore.getInstance() 调用
 */
public class JLCore extends BaseJLCore {

	public static JLCore getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new JLCore();
			}
			return instance;
		}
	}

	@Override
	public PelviTecInterface getPlatform(Context context, InitBean initBean, JLResultListener sqInitListener) {
		return new PelviTecPlatform(context, sqInitListener);
	}
}
