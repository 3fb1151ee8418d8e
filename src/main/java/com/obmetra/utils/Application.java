package com.obmetra.utils;

/**
 * 应用的Application，供无Activity处取全局Context
 */
public class Application extends android.app.Application {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
