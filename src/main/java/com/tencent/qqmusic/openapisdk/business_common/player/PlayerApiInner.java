/*
 * Declares the internal player lifecycle and settings: init with a Context and an optional network
 * checker, an IPC mode switch, logging, restore-last-play, sound-format toggles paired with
 * has-check queries, queue reads and P2P configuration. destroy declares the checked
 * NoImplFoundException, so callers must catch or rethrow it.
 */
package com.tencent.qqmusic.openapisdk.business_common.player;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam;
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface;
import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * 播放器内部接口
 */
public interface PlayerApiInner {

    void init(@NotNull Context context, @Nullable INetworkCheckInterface networkCheckInterface);

    void initIpcMode();

    void setDebugLogEnable(boolean enabled);

    @kotlin.Deprecated(message = "该接口后续不再维护更新")
    void enableMonitor(boolean enableFileLog);

    void enableRestoreLastPlay(boolean enableRestoreLastPlay);

    /**
     * Returns a boxed Boolean, so the result can be true, false or null.
     */
    @Nullable
    Boolean isEnableRestoreLastPlay();

    void updateCustomMetaDataValue(@NotNull Map<String, String> metaDataValues);

    void updatePlayEvent(@NotNull String event, @Nullable Bundle pEvent);

    @NotNull
    List<SongInfo> getCurrentPlaySongs();

    void useGalaxySoundEffect(boolean enabled, @NotNull String accessToken);

    boolean hasCheckGalaxyType();

    void useAc4DolbyFormat(boolean enabled);

    boolean hasCheckDolbyFormat();

    @NotNull
    TP2PInitParam getTP2PInitParam();

    int batchFavSongSize();

    @NotNull
    String getRadioItemId();

    @NotNull
    String getRadioRecommendTag();


    @NotNull
    List<SongInfo> getNextPlaySongs(int count);



    void updateP2PConfig(@NotNull String config);

    void destroy() throws NoImplFoundException;

    // Default-argument bridge: each set bit in mask marks an omitted argument
    public final class DefaultImpls {
        /**
         * As in OpenApiInner, a non-null handler throws. Otherwise mask bit 2 replaces
         * networkCheckInterface with null, while context always passes through.
         */
        public static void init$default(PlayerApiInner inner, Context context, INetworkCheckInterface networkCheckInterface, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: init");
            }
            inner.init(context, (mask & 2) != 0 ? null : networkCheckInterface);
        }
    }
}
