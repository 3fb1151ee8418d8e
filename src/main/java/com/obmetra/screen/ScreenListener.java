package com.obmetra.screen;

/**
 * 屏幕状态回调
 */
public interface ScreenListener {
    /**
     * 屏幕点亮
     */
    void onScreenOn();

    /**
     * 屏幕关闭
     */
    void onScreenOff();

    /**
     * 用户解锁
     */
    void onUserPresent();
}
