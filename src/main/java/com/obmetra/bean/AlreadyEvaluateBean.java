package com.obmetra.bean;

/**
 * One of the user's own evaluations from orderEvaluate/list (type 2), filled by Gson.
 */
public class AlreadyEvaluateBean {

    private String evaluateContent;
    /**
     * The star count as text (1 to 5); the adapter parses it with Integer.valueOf.
     */
    private String evaluateLevel;
    private String evaluateTime;
    private String id;
    /**
     * Comma-separated image urls, kept as one String.
     */
    private String imgs;
    private String orderId;
    private String orderType;
    private String reply;
    private String stat;
    private String userName;

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public String getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getReply() {
        return reply;
    }

    public String getStat() {
        return stat;
    }

    public String getUserName() {
        return userName;
    }
}
