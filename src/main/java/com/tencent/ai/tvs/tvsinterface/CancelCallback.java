package com.tencent.ai.tvs.tvsinterface;

/**
 * 监听特定的cancel请求的返回
 */
public interface CancelCallback {
    /**
     * when cancel finished, invoke this method.
     */
    void onCancel();
}
