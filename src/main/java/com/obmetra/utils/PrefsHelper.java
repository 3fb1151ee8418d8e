/*
 * Wraps one private SharedPreferences file named by the caller. It offers typed getters with
 * defaults and put overloads, each of which writes a single key in its own edit.
 */
package com.obmetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，name为文件名
 */
public class PrefsHelper {

    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 取字符串，没有时返回""
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * As with SharedPreferences, reading a key that was stored as another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates memory at once and the disk in the background, so a get right after put
        // already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
