/*
 * Wraps the result map of a payment call and copies its resultStatus and result entries into
 * fields when constructed.
 */
package com.obmetra.utils;

import java.util.Map;

/**
 * 支付宝支付结果，由PayTask.payV2返回的Map解析
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /**
     * 读取resultStatus、result两项
     */
    public void parse() {
        // Missing keys leave the fields null. Calling parse again rereads the same map.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /**
     * 9000为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
