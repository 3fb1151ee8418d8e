package com.obmetra.callback;

/**
 * dialog按钮回调
 */
public interface ViewCallbacks {
    /**
     * 点击确定
     *
     * @param index dialog_id
     */
    void dialogOK(int index);

    /**
     * 点击取消
     *
     * @param index dialog_id
     */
    void dialogCancel(int index);
}
