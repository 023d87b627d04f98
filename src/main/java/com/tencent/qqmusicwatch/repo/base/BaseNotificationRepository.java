package com.tencent.qqmusicwatch.repo.base;

import android.app.Notification;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Callers must handle a null notification and may pass a null song.
 */
public abstract class BaseNotificationRepository {
  /**
   * @param songInfo the song info for displaying
   * @return the notification, or null
   */
  @Nullable
  public abstract Notification buildNotification(@Nullable SongInfo songInfo);
}
