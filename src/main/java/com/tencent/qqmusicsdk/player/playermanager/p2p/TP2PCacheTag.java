/*
 * Tags cached resources as audio, video or other, and each tag carries a fixed cache string and a
 * report tag. The report tag is worked out from global config on each call, so it can change at
 * runtime while the cache string never does.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TP2PCacheTag {
    // 音频缓存Tag
    TAG_AUDIO("audio"),
    // 视频缓存Tag
    TAG_VIDEO("video"),
    // 除音频、视频以外的资源缓存Tag
    TAG_RES("res");

    private static final EnumEntries<TP2PCacheTag> $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String cacheTag;

    TP2PCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    @NotNull
    public final String getCacheTag() {
        return this.cacheTag;
    }

    @NotNull
    public final String getReportTag() {
        // The mapping goes by declaration position, so reordering the constants changes which
        // fallback name each one gets. For example, TAG_VIDEO with notifications disabled gives
        // "CommonVideo", while with them enabled all three return the same app tag.
        int ordinal = ordinal();
        if (ordinal == 0) {
            return QQMusicConfigNew.isNotificationEnabled() ? QQMusicConfigNew.getAppTag() : "CommonAudio";
        } else if (ordinal == 1) {
            return QQMusicConfigNew.isNotificationEnabled() ? QQMusicConfigNew.getAppTag() : "CommonVideo";
        } else if (ordinal == 2) {
            return QQMusicConfigNew.isNotificationEnabled() ? QQMusicConfigNew.getAppTag() : "CommonResource";
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public static EnumEntries<TP2PCacheTag> getEntries() {
        return $ENTRIES;
    }
}
