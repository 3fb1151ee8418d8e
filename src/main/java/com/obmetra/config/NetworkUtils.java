/*
 * Reports whether the device has an active network that is currently connected.
 */
package com.obmetra.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     * @return true 已连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, and that is reported
        // as not connected.
        return info != null && info.isConnected();
    }
}
