package com.lorsaro.msdk.api.tool;

/**
 * 游戏截图回调，由平台使用
 */
public interface IScreenshotListener {
}
