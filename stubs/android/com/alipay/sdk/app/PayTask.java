/*
 * Replacement for the Alipay SDK's PayTask, which no registry serves: a billing stand-in. It never
 * takes money; payV2 answers like the SDK does when the user cancels (resultStatus "6001"), unless a
 * test has called answerPaidForTest(true), after which it answers paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    /**
     * The SDK opens its pay screen over the activity; this stand-in opens nothing.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Makes the following payV2 calls answer paid (true) or unpaid (false). For tests only.
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Answers the payment of orderInfo with the keys the SDK returns: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            // The synchronous answer the SDK hands back for a paid order.
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "处理成功");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
