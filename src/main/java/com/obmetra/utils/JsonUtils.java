/*
 * Turns JSON text into an object of a given class through a single shared Gson instance.
 */
package com.obmetra.utils;

import com.google.gson.Gson;

/**
 * Json解析工具
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 把json字符串解析为指定类型的对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
