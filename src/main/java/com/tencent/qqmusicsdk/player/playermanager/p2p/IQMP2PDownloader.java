/*
 * Defines the operations of a P2P downloader backend: initialisation and state checks; starting,
 * pausing, stopping and removing tasks; and cache management by size, tag, file key and clear
 * mode. Per-task calls take an int task id, and the state, pause and stop calls also take a
 * QMP2PTaskType. QMP2PDownloaderFactory produces the instances.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IQMP2PDownloader {

    int addTaskFile(@NotNull String url, @NotNull String path);

    int clearCache(@NotNull String fileUrl, @NotNull QMP2PClearMode clearMode);

    long getCacheSize();

    int clearAllCache();

    long getCacheSizeByTag(@NotNull TP2PCacheTag tag);

    @NotNull
    QMP2PDownloaderType getDownloaderType();

    long getFileSize(@NotNull String fileKey);

    @Nullable
    String getLocalUrl(@NotNull String url);

    int getRunningTaskCount();

    @Nullable
    String getTaskFilePath(int taskId);

    int getTaskState(int taskId, @NotNull QMP2PTaskType taskType);

    boolean hasCompleteFile(@NotNull String fileKey);

    int init(@NotNull Context context, @NotNull QMP2PInitParam initParam);

    boolean isInitialized();

    int pauseTask(int taskId, @NotNull QMP2PTaskType taskType);

    int removeFinishedFiles();

    int removeTask(@NotNull String url);

    void reportEvent(@NotNull QMP2PEvent event);

    void setFileSize(@NotNull String fileKey, long size);

    void setLogListener(@NotNull IQMP2PLogListener logListener);

    void setMaxCacheSize(long size);

    void setPlayPriority(int taskId, int priority, int extra);

    void setTaskExtra(int taskId, @NotNull String key, @NotNull String value);

    void setTaskOffset(int taskId, long offset);

    int startTask(@NotNull String url, @NotNull ArrayList<String> urls, @NotNull QMP2PTaskType taskType, @NotNull Map<String, Object> params, @Nullable IQMP2PDownloadTaskListener listener, @Nullable Bundle extras);

    int stopTask(int taskId, @NotNull QMP2PTaskType taskType);

    final class DefaultImpls {
        /**
         * Fills in the default for extras: when bit 32 of the mask is set, null replaces the
         * passed extras before the call goes to startTask. A non-null handler throws, because
         * super calls with default arguments are not supported.
         */
        public static int startTask$default(IQMP2PDownloader downloader, String url, ArrayList urls, QMP2PTaskType taskType, Map params, IQMP2PDownloadTaskListener listener, Bundle extras, int defaultMask, Object handler) {
            if (handler == null) {
                return downloader.startTask(url, urls, taskType, params, listener, (defaultMask & 32) != 0 ? null : extras);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
        }
    }
}
