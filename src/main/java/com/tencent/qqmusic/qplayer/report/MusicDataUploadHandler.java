/*
 * Exposes one shared INSTANCE of a DefaultMusicDataReportHandler subclass that adds no members,
 * for use only within the library group.
 */
package com.tencent.qqmusic.qplayer.report;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class MusicDataUploadHandler extends DefaultMusicDataReportHandler {
    @NotNull
    public static final MusicDataUploadHandler INSTANCE = new MusicDataUploadHandler();
}
