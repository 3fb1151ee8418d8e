package com.obmetra.bean;

/**
 * One broken-bucket report from waterBucket/list, filled by Gson. stat is the review state
 * as text.
 */
public class BadBacketBean {

    private String bucket;
    private String createTime;
    private String stat;

    public String getBucket() {
        return bucket;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStat() {
        return stat;
    }
}
