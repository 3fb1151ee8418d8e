package com.obmetra.screen;

/**
 * 屏幕点亮、关闭、解锁广播的接收者
 */
public class ScreenReceiver {
}
