/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel: 3dp at
 * density 1.5 gives 5px.
 */
package com.obmetra.utils;

import android.content.res.Resources;

/**
 * dp与px换算
 */
public class DensityUtils {

    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
