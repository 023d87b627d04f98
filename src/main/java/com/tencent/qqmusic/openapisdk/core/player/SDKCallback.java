/*
 * A generic callback with one method that passes a single result of type T to the caller.
 */
package com.tencent.qqmusic.openapisdk.core.player;

/**
 * SDK通用的回调接口
 */
public interface SDKCallback<T> {
    void onResult(T value);
}
