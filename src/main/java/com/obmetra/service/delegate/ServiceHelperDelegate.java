package com.obmetra.service.delegate;

import com.obmetra.service.ServiceHelper.RequestTag;

/**
 * 请求过程回调
 */
public interface ServiceHelperDelegate {
    /**
     * 开始请求
     */
    void gainDataStart(RequestTag tag);

    /**
     * 请求成功
     */
    void gainDataSuccess(RequestTag tag, Object object);

    /**
     * 请求失败
     */
    void gainDataFailed(RequestTag tag, String msg);

    /**
     * 校验失败
     */
    void validateFailed(RequestTag tag, String msg);
}
