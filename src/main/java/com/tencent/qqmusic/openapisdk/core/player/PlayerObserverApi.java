/*
 * Lets callers register and remove OnPlayerErrorListener instances. Removal reports its outcome as
 * a boolean.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import org.jetbrains.annotations.NotNull;

public interface PlayerObserverApi {

    // 注册监听器
    void registerErrorListener(@NotNull OnPlayerErrorListener listener);

    // 去掉注册的监听器
    boolean removeErrorListener(@NotNull OnPlayerErrorListener listener);

}
