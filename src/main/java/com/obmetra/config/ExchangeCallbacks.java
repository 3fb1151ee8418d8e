package com.obmetra.config;

import java.util.HashMap;

/**
 * 网络请求回调
 */
public class ExchangeCallbacks {

    public interface OnExchangeListener {
        /**
         * 请求返回数据
         *
         * @param jsonData 返回json的第一层键值
         * @param index    网络请求标示
         */
        void onExchange(HashMap<String, String> jsonData, int index);
    }
}
