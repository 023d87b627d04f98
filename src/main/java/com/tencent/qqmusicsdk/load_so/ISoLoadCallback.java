package com.tencent.qqmusicsdk.load_so;

import org.jetbrains.annotations.Nullable;

/**
 *  SO加载回调
 */
public interface ISoLoadCallback {
    /**
     * 加载成功
     *
     * @param soName 加载成功SO文件名
     * @param cost 耗时
     */
    void onLoadSuccess(@Nullable String soName, int cost);

    /**
     * 加载失败
     *
     * @param soName 加载失败SO文件名
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    void onLoadError(@Nullable String soName, int errCode, @Nullable String errMsg);
}
