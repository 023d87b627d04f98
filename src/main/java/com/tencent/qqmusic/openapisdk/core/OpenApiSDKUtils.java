/*
 * Clears the SDK's on-device caches in one call. It deletes the P2P audio stream data directory,
 * then empties the lyric, first-piece audio, cached song and large-model effect caches.
 */
package com.tencent.qqmusic.openapisdk.core;

import android.util.Log;

import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig;
import com.tencent.qqmusic.openapisdk.business_common.utils.LyricCacheManage;
import com.tencent.qqmusic.qplayer.baselib.util.FileExtKt;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;

import java.io.File;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class OpenApiSDKUtils {
    @NotNull
    public static final OpenApiSDKUtils instance = new OpenApiSDKUtils();

    /**
     * Meant for a worker thread, since it deletes a directory tree from disk.
     */
    @WorkerThread
    @JvmStatic
    public static final void clearAllCache() {
        try {
            String dataDir = AudioStreamP2PConfig.INSTANCE.getDataDir();
            FileExtKt.deleteDir(new File(dataDir));

            LyricCacheManage.INSTANCE.clear();
            AudioFirstPieceManager.getInstance().clearCache();
            CacheSongManager.getInstance().clear();
            LargeModelEffectManager.INSTANCE.getEffectCache().clear();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/OpenApiSDKUtils", "clearAllCache");
            Log.e("OpenApiSDKUtils", e.toString());
        }
    }
}
