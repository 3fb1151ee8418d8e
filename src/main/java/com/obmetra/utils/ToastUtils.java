/*
 * Shows a new toast on every call, so several calls queue one after another.
 * BaseFragment.showToast instead reuses a single toast.
 */
package com.obmetra.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
