/*
 * Reports start, failure with a code and throwable, and completion for a string id, matching the
 * methods of IMusicLoader.Listener.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import org.jetbrains.annotations.NotNull;

public interface PlayRadioCallBack {
    void onStart(@NotNull String id);

    void onError(@NotNull String id, int code, @NotNull Throwable throwable);

    void onComplete(@NotNull String id);

}
