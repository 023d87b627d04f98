/*
 * Receives one event as a name string plus a Bundle of parameters.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public interface IMediaEventListener {
    void onEvent(@NotNull String eventName, @NotNull Bundle params);
}
