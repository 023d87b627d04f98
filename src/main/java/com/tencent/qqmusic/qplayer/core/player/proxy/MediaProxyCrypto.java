/*
 * Exposes one static check that forwards a file, a name and a flag to MediaCrypto.isCrypted and
 * returns its answer, callable from Java on the class itself.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusiccommon.storage.QFile;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaProxyCrypto {

    @NotNull
    public static final MediaProxyCrypto INSTANCE = new MediaProxyCrypto();

    @JvmStatic
    public static final boolean isMediaCrypted(@Nullable QFile file, @Nullable String name, boolean flag) {
        return MediaCrypto.isCrypted(file, name, flag);
    }
}
