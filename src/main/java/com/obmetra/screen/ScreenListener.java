package com.obmetra.screen;

/**
 * 屏幕状态回调
 */
public interface ScreenListener {
}
