/*
 * Holds one evaluation record with its reply as seven mutable text properties, including the
 * level, times and status. Getters and setters pass values straight through without parsing, so
 * the times and the level stay raw strings and any unset property reads back as null.
 */
package com.obmetra.bean;

public class SuggestionBean {

    /**
     * The time fields are never parsed, so ordering or formatting them is up to the caller.
     */
    private String evaluateContent;
    private String evaluateLevel;
    private String evaluateTime;
    private String id;
    private String reply;
    private String replyTime;
    private String stat;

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

    public String getReply() {
        return reply;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getStat() {
        return stat;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
