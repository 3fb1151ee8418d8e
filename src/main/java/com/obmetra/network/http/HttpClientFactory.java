/*
 * Builds the response handlers used by BaseFragment.sendRequest. Each handler decodes the reply
 * body as a JSON object and passes its top-level entries, as strings, to an OnExchangeListener
 * together with the request number set through setNetNumber. A network failure, or a body that is
 * not a JSON object, instead sends a what=0 message carrying the toast text to the UI handler.
 */
package com.obmetra.network.http;

import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obmetra.config.ExchangeCallbacks.OnExchangeListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

/**
 * 生成网络请求的回调对象
 */
public class HttpClientFactory {
    private static HttpClientFactory instance;

    private HttpClientFactory() {
    }

    public static HttpClientFactory getInstance() {
        if (instance == null) {
            instance = new HttpClientFactory();
        }
        return instance;
    }

    /**
     * 生成请求回调（在主线程创建，回调也在主线程执行）
     *
     * @param uiHandler 请求失败时收到 what=0、obj=提示文字 的消息
     * @param handler   调用方均传null，不使用
     * @param listener  请求成功时收到返回数据
     * @return 请求回调
     */
    public ResponseHandler createHandler(Handler uiHandler, Handler handler, OnExchangeListener listener) {
        // The second Handler argument is not stored, so only uiHandler and listener take part.
        return new ResponseHandler(uiHandler, listener);
    }

    /**
     * 把返回json第一层的键值转为HashMap交给listener（嵌套的对象、数组为其json文本）
     */
    public static class ResponseHandler extends AsyncHttpResponseHandler {
        private Handler uiHandler;
        private OnExchangeListener listener;
        // 网络请求标示，原样交回listener
        private int netNumber;

        ResponseHandler(Handler uiHandler, OnExchangeListener listener) {
            this.uiHandler = uiHandler;
            this.listener = listener;
        }

        public void setNetNumber(int netNumber) {
            this.netNumber = netNumber;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            HashMap<String, String> jsonData = new HashMap<String, String>();
            try {
                JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // String.valueOf turns every value into text: {"code":0,"data":{"a":1}} gives
                    // code="0" and data="{\"a\":1}". A JSON null becomes "null".
                    jsonData.put(key, String.valueOf(json.get(key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.obtainMessage(0, "返回数据格式错误").sendToTarget();
                // When parsing fails, the listener is not called, so the caller's onExchange never
                // sees that request.
                return;
            }
            // This call is outside the try, so an exception thrown in onExchange is not reported
            // as a data-format error.
            listener.onExchange(jsonData, netNumber);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            uiHandler.obtainMessage(0, "网络请求失败").sendToTarget();
        }
    }
}
