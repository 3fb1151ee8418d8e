/*
 * Holds the screen width in pixels in an eagerly created singleton. init must run before
 * screenWidth is read, and until then the width is 0.
 */
package com.obmetra.utils;

import android.content.Context;

/**
 * 屏幕尺寸，先调用init再读取
 */
public class ScreenUtils {

    private static final ScreenUtils instance = new ScreenUtils();

    /**
     * 屏幕宽度（px）
     */
    public int screenWidth;

    private ScreenUtils() {
    }

    public static ScreenUtils getInstance() {
        return instance;
    }

    /**
     * 从context的显示参数读取屏幕宽度
     */
    public static void init(Context context) {
        // init is static and writes into the shared instance, so each call overwrites the width
        // for every reader.
        instance.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
}
