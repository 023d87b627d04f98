/*
 * Supplies default hooks that a host can override. By default it gives no audio focus listener, a
 * new default function config and a new DefaultMetaDataInterfaceImpl, and it creates no
 * notification.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import android.app.Notification;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ISDKSpecialNeedInterface {
    @Nullable
    public IAudioFocusChangeListener getAudioFocusListener() {
        return null;
    }

    @NotNull
    public PlayerModuleFunctionConfigParam getFunctionConfig() {
        return new PlayerModuleFunctionConfigParam();
    }

    @Nullable
    public IMediaMetaDataInterface getMetaDataInterface() {
        // Builds a new object on each call, even though the nullable return type lets overrides
        // return null.
        return new DefaultMetaDataInterfaceImpl();
    }

    @Nullable
    public Notification createNotification(@Nullable SongInfo songInfo) {
        return null;
    }
}
