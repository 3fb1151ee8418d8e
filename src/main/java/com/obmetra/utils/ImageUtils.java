/*
 * Resizes an ImageView after its image has loaded, so that it fills the screen width and keeps the
 * image's proportions.
 */
package com.obmetra.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片工具
 */
public class ImageUtils {

    /**
     * 图片加载完成后调用：ImageView宽度设为屏幕宽度，高度按图片宽高比缩放
     */
    public static void fitImageView(Activity activity, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth;
        // Multiplying before dividing keeps integer precision: a 1080px screen and a 600x400 image
        // give 1080*400/600 = 720. The drawable must be set and have a nonzero intrinsic width.
        params.height = screenWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        imageView.setLayoutParams(params);
    }
}
