/*
 * Works out first-piece sizes for an online song from its bitrate extra, its song info and a piece
 * count, and links the play source's cache strategy to first-piece files. The constructor reads
 * AudioStreamingFirstPieceConfig once. The config's first-piece count sets pieceCount and its
 * alias values fill bitratePieceCounts, and both stay fixed in the handler from then on.
 * getCacheKeyForType looks up per-type counts in that table, while computeCacheKey uses the P2P
 * controller's maximum task count instead. All three results come from
 * AudioFirstPieceManager.calcFirstPieceSize.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamingFirstPieceConfig;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public class FirstPieceCacheHandler {
    public static final int DEFAULT_PIECE_COUNT = 5;
    public static final int MIN_PIECE_COUNT = 5;
    /**
     * Computed once in the constructor from pieceCount, so later config changes do not alter it.
     */
    public final long cacheKey;
    public final PlayArgs playArgs;
    public final IPlaySource playSource;
    public int pieceCount;
    /**
     * Filled only when the config has an alias; otherwise it stays empty and every lookup falls
     * back to the default.
     */
    public final SparseIntArray bitratePieceCounts = new SparseIntArray(5);

    public FirstPieceCacheHandler(PlayArgs playArgs, IPlaySource playSource) {
        this.playArgs = playArgs;
        this.playSource = playSource;
        SongInfomation songInfomation = playArgs.songInfo;
        int bitrate = playArgs.extras.getInt("bitrate");
        this.pieceCount = 5;
        AudioStreamingFirstPieceConfig config = AudioStreamingFirstPieceConfig.Companion.getCurrent();
        if (config != null) {
            this.pieceCount = config.getFirstPieceCount();
        }
        if (config != null && config.getAlias() != null) {
            this.bitratePieceCounts.put(1023, config.getAlias().getFlac());
            this.bitratePieceCounts.put(1025, config.getAlias().getViper());
            this.bitratePieceCounts.put(1024, config.getAlias().getViper());
            this.bitratePieceCounts.put(1022, config.getAlias().getAtmos());
            this.bitratePieceCounts.put(1030, config.getAlias().getYellow());
            this.bitratePieceCounts.put(1010, config.getAlias().getNormal());
        }
        // Guards against a config count of zero or below: a config returning 0 leaves pieceCount
        // at 5 rather than giving a zero-piece size.
        if (this.pieceCount <= 0) {
            this.pieceCount = 5;
        }
        AudioFirstPieceManager.getInstance();
        this.cacheKey = AudioFirstPieceManager.calcFirstPieceSize(this.pieceCount, bitrate, songInfomation);
    }

    /**
     * Uses neither pieceCount nor the stored table; the piece count is whatever
     * AudioStreamP2PController reports at call time.
     */
    public long computeCacheKey() {
        SongInfomation songInfomation = this.playArgs.songInfo;
        int bitrate = this.playArgs.extras.getInt("bitrate");
        return AudioFirstPieceManager.calcFirstPieceSize(AudioStreamP2PController.INSTANCE.getMaxTaskCount(), bitrate, songInfomation);
    }

    public int getPieceCount() {
        return this.pieceCount;
    }

    public long getCacheKey() {
        return this.cacheKey;
    }

    public long getCacheKeyForType(int type) {
        // Falls back to the count stored for 1010, then to the default of 5.
        int count = this.bitratePieceCounts.get(type);
        if (count <= 0 && (count = this.bitratePieceCounts.get(1010)) <= 0) {
            count = 5;
        }
        SongInfomation songInfomation = this.playArgs.songInfo;
        int bitrate = this.playArgs.extras.getInt("bitrate");
        AudioFirstPieceManager.getInstance();
        return AudioFirstPieceManager.calcFirstPieceSize(count, bitrate, songInfomation);
    }

    /**
     * Pairs the file's length with the load info that the play source's cache strategy builds from
     * the args and the underlying file.
     */
    public Pair<Long, FirstPieceCacheLoadInfo> createLoadInfoPair(@NonNull QFile qFile) {
        FirstPieceCacheLoadInfo loadInfo = this.playSource.getCacheStrategy().loadFirstPiece(this.playArgs, qFile.getFile());
        return new Pair<>(qFile.getLength(), loadInfo);
    }

    /**
     * Removes the cached first piece for the passed args' song and bitrate, not for this handler's
     * own playArgs.
     */
    public void refreshFirstPiece(PlayArgs playArgs) {
        AudioFirstPieceManager.getInstance().removeSongCache(playArgs.songInfo, playArgs.extras.getInt("bitrate"));
    }
}
