/*
 * Writes a diagnostic snapshot of the audio player that the playlist manager currently holds to
 * the log. logPlayerInfo reaches that player through PlayListManager using the player service
 * context. It logs the player with its BaseMediaPlayer, then the current song's name, ids, bit
 * rate, URL, file path and rate, then extra detail for local and data-source players. Each call
 * reads live state and caches nothing, and release does no work.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;

import org.jetbrains.annotations.NotNull;

/**
 * A singleton to inspect audio player.
 */
public final class PlayerInspect {

    @NotNull
    public static final String TAG = "PlayerInspect";
    @NotNull
    public static final PlayerInspect INSTANCE = new PlayerInspect();

    /**
     * When there is no player, both values print as null before the early return, so every call
     * writes at least one line.
     */
    public final void logPlayerInfo() {
        APlayer player = PlayListManager.getInstance(
                QQPlayerServiceNew.getServiceContext()).getAudioPlayerManager().getPlayer();
        BaseMediaPlayer baseMediaPlayer = null;
        if (player != null) {
            baseMediaPlayer = player.mPlayer;
        }
        MLog.info(TAG, "use player " + player + "  baseMediaPlayer " + baseMediaPlayer);
        if (player == null) {
            return;
        }
        MLog.info(TAG, "SongInfo: "
                + player.mCurSongInfo.getName() + "-"
                + player.mCurSongInfo.getSongId() + "-"
                + player.mCurSongInfo.getSongMid() + "-"
                + player.mCurSongInfo.getDownloadBitRate() + "\n"
                + player.mCurSongInfo.getUrl() + "\n"
                + player.mCurSongInfo.getFilePath() + "\n"
                + "bitrate: " + player.getSongRate());

        // Subclasses fall into their parent's branch: Try2PlayLocalPlayer logs here and
        // Try2PlayDataSourcePlayer logs in the next branch. A player matching neither type gets no
        // extra line.
        if (player instanceof LocalPlayer) {
            LocalPlayer localPlayer = (LocalPlayer) player;
            String playUri = localPlayer.mPlayUri;
            MLog.warn(TAG, "LocalPlayer mPlayUri:" + playUri +
                    " isEkey\uff1a" + FileConfig.isMggOrMflac(playUri));
        } else if (player instanceof DataSourcePlayer) {
            DataSourcePlayer dataSourcePlayer = (DataSourcePlayer) player;
            // The extras are logged as raw values from extras.get, so an absent key shows whatever
            // get returns for it, not the false default that getPlayerReportType applies.
            MLog.warn(TAG, "DataSourcePlayer isP2P: " +
                    dataSourcePlayer.getPlayArgs().extras.get("p2pPlay") +
                    ", isEkey: " +
                    dataSourcePlayer.getPlayArgs().extras.get("ekeyEncrypt") +
                    ", url: " + dataSourcePlayer.mPlayUri);
        }

    }

    public final void release() {

    }

}
