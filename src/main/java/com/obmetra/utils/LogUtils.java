/*
 * Writes debug-level messages under one fixed log tag.
 */
package com.obmetra.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "obmetra";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }
}
