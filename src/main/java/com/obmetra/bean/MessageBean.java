/*
 * Plain data holder for a message with its title, content, id, issue time, read state and a
 * letterShowing flag.
 */
package com.obmetra.bean;

public class MessageBean {

    private String content;

    private String title;

    private String msgId;

    private String issueTime;

    private String readStat;

    /**
     * A boxed Boolean that starts as false, so a fresh instance returns false.
     * setLetterShowing(null) stores null, however, and unboxing that to boolean would throw
     * NullPointerException.
     */
    private Boolean letterShowing = false;

    public String getContent() {
        return content;
    }

    public String getIssueTime() {
        return issueTime;
    }

    public Boolean getLetterShowing() {
        return letterShowing;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReadStat() {
        return readStat;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public void setLetterShowing(Boolean letterShowing) {
        this.letterShowing = letterShowing;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReadStat(String readStat) {
        this.readStat = readStat;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
