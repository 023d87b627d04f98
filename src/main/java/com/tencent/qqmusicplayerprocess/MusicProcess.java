package com.tencent.qqmusicplayerprocess;

import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton access point that returns QQMusicServiceHelper's player service only while
 * isPlayerServiceOpen reports it open, and null otherwise, so callers must check for null.
 */
public final class MusicProcess {

    @NotNull
    public static final MusicProcess INSTANCE = new MusicProcess();

    @JvmStatic
    @Nullable
    public static final IQQPlayerServiceNew getService() {
        return QQMusicServiceHelper.isPlayerServiceOpen() ? QQMusicServiceHelper.playerService : null;
    }
}
