package com.obmetra.service;

/**
 * 请求帮助类
 */
public class ServiceHelper {

    /**
     * 区分请求的标示
     */
    public static class RequestTag {
    }
}
