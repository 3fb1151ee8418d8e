/*
 * Application subclass that keeps a static reference to itself for code without an Activity, and
 * sets up the shared image loader at startup.
 */
package com.obmetra.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用的Application，供无Activity处取全局Context；图片加载器在此初始化（各角色的页面都显示图片，
 * 不只经过首页）
 */
public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the image loader starts. getInstance returns null until onCreate has
        // run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
