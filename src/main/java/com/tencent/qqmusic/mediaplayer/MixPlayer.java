/*
 * Coordinates up to three NewPlayer instances (previous, current and next) behind one player
 * interface, each built from the settings kept in NewPlayerBase. Under the seamless strategy,
 * added CommonPlayers queue onto the current NewPlayer. Under cross fade or auto mix, each
 * addition goes to a fresh next NewPlayer, and the playerCallback hooks onStartCrossFade and
 * onStartAutoMix rotate next into current and current into previous while the outgoing player
 * fades out. A read-write lock guards the three role fields: setters and getters take the read
 * lock, while adding, removing, releasing and rotating take the write lock. playerMap records
 * which NewPlayer owns each CommonPlayer, so removePlayer can release a NewPlayer once it holds
 * none.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A player that mixes several players. It also support seamless playing which means to append
 * the new player to current play, then the play will be automatically transited to the new player
 * when the previous one is ended. Cross fade and auto mix playing use a separate next player.
 */
@SuppressWarnings("unused")
public class MixPlayer extends NewPlayerBase implements INewPlayer {
    /**
     * Shared by all instances, so each MixPlayer gets its own playerId, starting at 1; the id
     * appears only in log lines.
     */
    public final static AtomicInteger idCounter = new AtomicInteger(0);
    public final String tag2 = "MixPlayer";
    public int playerId = idCounter.addAndGet(1);

    public IMixPlayerCallback callback = null;
    /**
     * In seamless mode several CommonPlayers may map to one NewPlayer. A NewPlayer that no longer
     * appears among the values can be released.
     */
    public final ConcurrentHashMap<CommonPlayer, NewPlayer> playerMap = new ConcurrentHashMap<>();
    public ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
    public ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();

    /**
     * Holds the NewPlayer that faded out at the last cross fade or auto mix; it is released at the
     * next rotation.
     */
    @Nullable
    public NewPlayer previousPlayer = null;

    @Nullable
    public NewPlayer currentPlayer = null;

    /**
     * Set only under cross fade or auto mix, where it waits for the callback to promote it to
     * current.
     */
    @Nullable
    public NewPlayer nextPlayer = null;

    /**
     * Read by createPlayer, so a change affects only NewPlayers created afterwards.
     */
    public AudioOutputType audioOutputType = AudioOutputType.TYPE_AUDIO_TRACK;

    public final void releaseNewPlayer(NewPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Copies the seamless and volume settings stored in NewPlayerBase onto the given player; null
     * is ignored.
     */
    public final void applySeamlessConfig(NewPlayer player) {
        if (player != null) {
            player.setSeamlessPreLoadGapInMs(seamlessPreLoadMaxGapMs, seamlessPreLoadMinGapMs);
            player.setSeamlessEndEmptyFrameRemoveTime(seamlessEmptyFrameRemoveTimeMs, seamlessEmptyCheckTimeMs);
            player.setStartEmptyFrameRemoveTimeMs(startEmptyFrameRemoveTimeMs);
            player.setVolumeDb(volumeDb);
        }
    }

    public final void applyCrossFadeConfig(NewPlayer player) {
        if (player != null) {
            player.setCrossFadeAndPreloadTime(crossFadeTimeMs, crossFadePreLoadTimeMs, crossFadeReserveTimeMs);
            player.setCrossFadeModulatorType(crossFadeModulatorType);
        }
    }

    public final void applyAutoMixConfig(NewPlayer player) {
        if (player != null) {
            player.setAutoMixPreLoadTime(autoMixPreloadTimeMs, autoMixPrepareNextMixTimeMs);
        }
    }

    /**
     * Each forwarding setter first stores the value in NewPlayerBase, so later NewPlayers get it
     * through createPlayer, and then pushes it to the current player only. Previous and next
     * players keep the values they had.
     */
    @Override
    public void setSeamlessEndEmptyFrameRemoveTime(long time, int emptyCheckTime) {
        super.setSeamlessEndEmptyFrameRemoveTime(time, emptyCheckTime);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setSeamlessEndEmptyFrameRemoveTime(time, emptyCheckTime);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setSeamlessPreLoadGapInMs(long preLoadMaxGapInMs, long preloadMinGapInMs) {
        super.setSeamlessPreLoadGapInMs(preLoadMaxGapInMs, preloadMinGapInMs);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setSeamlessPreLoadGapInMs(preLoadMaxGapInMs, preloadMinGapInMs);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setStartEmptyFrameRemoveTimeMs(long time) {
        super.setStartEmptyFrameRemoveTimeMs(time);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setStartEmptyFrameRemoveTimeMs(time);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setPlayerFlag(int flag) {
        super.setPlayerFlag(flag);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setPlayerFlag(flag);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Builds a NewPlayer wired to playerCallback and seeded with every setting stored here, so
     * each role starts from the same configuration.
     */
    public final NewPlayer createPlayer() {
        NewPlayer player = new NewPlayer(playerCallback, audioOutputType);
        player.setPlayStrategy(playStrategy);
        player.setPlayerFlag(playerFlag);
        applySeamlessConfig(player);
        applyCrossFadeConfig(player);
        applyAutoMixConfig(player);
        return player;
    }

    public void setAudioOutputType(AudioOutputType type) {
        Logger.info(tag2, "setAudioOutputType mAudioOutputType = " + audioOutputType + " type = " + type);
        audioOutputType = type;
    }

    public void setCallback(IMixPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean addPlayer(@NonNull CommonPlayer commonPlayer) {
        return addPlayerWithConfig(commonPlayer, 0, 0, 0, 0);
    }

    /**
     * With no current player, the CommonPlayer always starts a new one. Otherwise the strategy
     * decides: seamless appends to current, and cross fade or auto mix replaces any pending next
     * player. Under any other strategy nothing is added and false is returned.
     */
    @Override
    public boolean addPlayerWithConfig(@NonNull CommonPlayer commonPlayer, long inTimeMs,
                                       int inCrossFadeTime, long outTimeMs, int outCrossFadeTime) {
        Logger.info(tag2, "addPlayer mPlayerID = " + playerId + " CommonPlayer Id = " + commonPlayer.playerId);
        boolean success = false;
        try {
            writeLock.lock();
            if (null == currentPlayer) {
                currentPlayer = createPlayer();
                success = currentPlayer.addPlayerWithConfig(commonPlayer, inTimeMs, inCrossFadeTime, outTimeMs, outCrossFadeTime);
                if (success) {
                    playerMap.put(commonPlayer, currentPlayer);
                }
            } else {
                if (PlayStrategy.PLAY_STRATEGY_SEAMLESS == playStrategy) {
                    success = currentPlayer.addPlayerWithConfig(commonPlayer, inTimeMs, inCrossFadeTime, outTimeMs, outCrossFadeTime);
                    if (success) {
                        playerMap.put(commonPlayer, currentPlayer);
                    }
                } else if (PlayStrategy.PLAY_STRATEGY_CROSS_FADE == playStrategy || PlayStrategy.PLAY_STRATEGY_AUTO_MIX == playStrategy) {
                    // Only one pending next player is kept, so an earlier one is released and all
                    // of its map entries are dropped.
                    if (nextPlayer != null) {
                        nextPlayer.release();
                        playerMap.values().removeAll(Collections.singleton(nextPlayer));
                        nextPlayer = null;
                    }
                    nextPlayer = createPlayer();
                    success = nextPlayer.addPlayerWithConfig(commonPlayer, inTimeMs, inCrossFadeTime, outTimeMs, outCrossFadeTime);
                    // playerMap records only successful additions; when the add fails, the newly
                    // created player still stays in its role field.
                    if (success) {
                        playerMap.put(commonPlayer, nextPlayer);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        return success;
    }

    /**
     * Always returns true, even when the CommonPlayer is unknown.
     */
    @Override
    public boolean removePlayer(@NonNull CommonPlayer commonPlayer) {
        Logger.info(tag2, "removePlayer mPlayerID = " + playerId + " CommonPlayer Id = " + commonPlayer.playerId);
        try {
            writeLock.lock();
            NewPlayer newPlayer = playerMap.get(commonPlayer);
            if (null != newPlayer) {
                newPlayer.removePlayer(commonPlayer);
                playerMap.remove(commonPlayer);

                //this newPlayer is OK to release
                if (!playerMap.contains(newPlayer)) {
                    newPlayer.release();

                    // The released player has its role cleared, so later calls on that role no
                    // longer reach it.
                    if (newPlayer == previousPlayer) {
                        previousPlayer = null;
                    } else if (newPlayer == nextPlayer) {
                        nextPlayer = null;
                    } else if (newPlayer == currentPlayer) {
                        // Removing the current player promotes any pending next player, which may
                        // leave current null.
                        currentPlayer = nextPlayer;
                        nextPlayer = null;
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
        return true;
    }

    @Override
    public void release() {
        // Releases and clears all three roles but leaves the playerMap entries in place.
        Logger.info(tag2, "release mPlayerID = " + playerId);
        try {
            writeLock.lock();
            releaseNewPlayer(currentPlayer);
            currentPlayer = null;

            releaseNewPlayer(previousPlayer);
            previousPlayer = null;

            releaseNewPlayer(nextPlayer);
            nextPlayer = null;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public long getCurrentPositionMs() {
        try {
            readLock.lock();
            // Position and duration come only from the current player and are 0 while there is
            // none.
            return currentPlayer == null ? 0 : currentPlayer.getCurrentPositionMs();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getDurationMs() {
        try {
            readLock.lock();
            return currentPlayer == null ? 0 : currentPlayer.getDurationMs();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean setAutoMixPreLoadTime(int autoMixPreloadTimeMs, int autoMixPrepareNextMixTimeMs) {
        // The base validates and stores the values first. The current player is updated only when
        // they pass, and its own result then becomes the return value.
        boolean success = super.setAutoMixPreLoadTime(autoMixPreloadTimeMs, autoMixPrepareNextMixTimeMs);
        if (success) {
            try {
                readLock.lock();
                if (currentPlayer != null) {
                    success = currentPlayer.setAutoMixPreLoadTime(autoMixPreloadTimeMs, autoMixPrepareNextMixTimeMs);
                }
            } finally {
                readLock.unlock();
            }
        }
        return success;
    }

    /**
     * Unlike the other setters, this one skips NewPlayerBase, so the times reach only the current
     * player and players built later by createPlayer never receive them. Returns false when there
     * is no current player.
     */
    @Override
    public boolean setAutoMixTime(long audoMixInTimeMs, int autoMixInCrossTimeMs, long audoMixOutTimeMs, int autoMixOutCrossTimeMs) {
        try {
            writeLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setAutoMixTime(audoMixInTimeMs, autoMixInCrossTimeMs, audoMixOutTimeMs, autoMixOutCrossTimeMs);
                return true;
            }
            return false;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean setCrossFadeAndPreloadTime(long crossFadeTimeMs, long crossFadePreLoadTimeMs, long crossFadeReserveTimeMs) {
        // Follows the same validate-then-forward pattern as setAutoMixPreLoadTime.
        boolean success = super.setCrossFadeAndPreloadTime(crossFadeTimeMs, crossFadePreLoadTimeMs, crossFadeReserveTimeMs);
        if (success) {
            try {
                readLock.lock();
                if (currentPlayer != null) {
                    success = currentPlayer.setCrossFadeAndPreloadTime(crossFadeTimeMs, crossFadePreLoadTimeMs, crossFadeReserveTimeMs);
                }
            } finally {
                readLock.unlock();
            }
        }
        return success;
    }

    /**
     * This is the only setting pushed to all three roles, so previous and next players also
     * receive the new type.
     */
    @Override
    public void setCrossFadeModulatorType(CrossFadeModulatorType type) {
        super.setCrossFadeModulatorType(type);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setCrossFadeModulatorType(type);
            }

            if (previousPlayer != null) {
                previousPlayer.setCrossFadeModulatorType(type);
            }

            if (nextPlayer != null) {
                nextPlayer.setCrossFadeModulatorType(type);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Only the current player receives the new strategy; a pending next player keeps the one it
     * was created with.
     */
    @Override
    public void setPlayStrategy(PlayStrategy playStrategy) {
        super.setPlayStrategy(playStrategy);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setPlayStrategy(playStrategy);
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void setVolumeDb(float volumeDB) {
        super.setVolumeDb(volumeDB);
        try {
            readLock.lock();
            if (currentPlayer != null) {
                currentPlayer.setVolumeDb(volumeDB);
            }
        } finally {
            readLock.unlock();
        }

    }

    /**
     * Forwards progress, state and finish events to callback, and performs the role rotation when
     * a fade starts.
     */
    public NewPlayer.NewPlayerCallback playerCallback = new NewPlayer.NewPlayerCallback() {
        @Override
        public void onProgress(NewPlayer newPlayer, CommonPlayer commonPlayer, long timeMs, long duration) {
            if (callback != null) {
                callback.onProgress(commonPlayer, timeMs, duration);
            }
        }

        @Override
        public void onStateChanged(NewPlayer newPlayer, CommonPlayer commonPlayer, boolean stateChangeTo, long time) {
            if (callback != null) {
                callback.onStateChanged(commonPlayer, stateChangeTo, time);
            }
        }

        // Calls resumePlay on any stopped NewPlayer except the pending next one.
        @Override
        public void onPlayerStopped(NewPlayer newPlayer) {
            if (newPlayer != nextPlayer) {
                newPlayer.resumePlay();
            }
        }

        @Override
        public void onFinished(NewPlayer newPlayer) {
            if (callback != null) {
                callback.onFinished();
            }
        }

        @Override
        public boolean onStartCrossFade(NewPlayer newPlayer, CommonPlayer lastCommonPlayer) {
            boolean startCrossFade = false;
            long crossFadeStartTime = 0;
            try {
                writeLock.lock();
                // Roles rotate only when the caller is the current player and the next player
                // reports state 3; otherwise false is returned and nothing changes.
                if ((newPlayer == currentPlayer) && (nextPlayer != null && nextPlayer.getState() == 3)) {
                    Logger.info(tag2, "onStartCrossFade start cross fade");
                    // it's now start cross fade with the next player at CrossFadeTiming
                    long remainingTime = currentPlayer.getRemainingTime();
                    // Both fades use the outgoing player's remaining time, so they end together.
                    currentPlayer.startFadeOut(remainingTime);
                    nextPlayer.startFadeIn(remainingTime);

                    // release previous NewPlayer
                    releaseNewPlayer(previousPlayer);
                    // transit
                    previousPlayer = currentPlayer;
                    // The old previous player is released before the old current player takes its
                    // place, so the player faded out one rotation earlier is freed here.
                    currentPlayer = nextPlayer;
                    nextPlayer = null;

                    startCrossFade = true;
                    // newPlayer is the player just moved to previous, so the start time is read
                    // from the outgoing side.
                    crossFadeStartTime = newPlayer.getCrossFadeStartTime();
                }
            } finally {
                writeLock.unlock();
            }

            // The listener is called after the lock is released. A start time of zero is replaced
            // by the current wall-clock time for both arguments.
            if (startCrossFade && callback != null) {
                long now = System.currentTimeMillis();
                if (crossFadeStartTime == 0) {
                    callback.onCrossFadeStart(lastCommonPlayer, now, now);
                } else {
                    callback.onCrossFadeStart(lastCommonPlayer, crossFadeStartTime, now);
                }
            }
            return startCrossFade;
        }

        @Override
        public boolean onStartAutoMix(NewPlayer newPlayer, CommonPlayer lastCommonPlayer, long autoMixInTime) {
            boolean startAutoMix = false;
            long autoMixStartTime = 0;
            try {
                writeLock.lock();
                // The caller must be current with a pending next player. The mix also needs both
                // auto-mix times to be positive, autoMixInTime to be within the interval below,
                // and the next player to report state 3.
                if (newPlayer == currentPlayer && nextPlayer != null) {
                    CommonPlayer player = currentPlayer.getWorkingPlayer();
                    if (null != player) {
                        long autoMixOutTime = currentPlayer.getAutoMixOutTime();
                        long autoMixInCrossTime = nextPlayer.getAutoMixInCrossTime();
                        if (autoMixOutTime > 0 && autoMixInCrossTime > 0) {
                            // Example: an out time of 195000, a track duration of 200000 and a
                            // next in-cross time of 3000 give 3000 + 5000 = 8000, so the mix
                            // starts once the passed autoMixInTime is 8000 or less.
                            long interval = autoMixInCrossTime + player.getDuration() - autoMixOutTime;
                            if (autoMixInTime <= interval) {
                                Logger.debug(tag2, "onStartAutoMix interval = " + autoMixInTime + " nextAutoMixInCrossTime = " + autoMixInCrossTime + " curAutoMixOutTime = " + autoMixOutTime);
                                if (nextPlayer.getState() == 3) {
                                    Logger.info(tag2, "onStartAutoMix start auto mix");

                                    // it's now start auto mix with the next player at the tail of CommonPlayer
                                    long remainingTime = currentPlayer.getRemainingTime();
                                    currentPlayer.startFadeOut(remainingTime);
                                    // Unlike the cross fade, the incoming fade lasts the next
                                    // player's in-cross time while the outgoing fade uses its
                                    // remaining time, so the two can end at different moments.
                                    nextPlayer.startFadeIn(autoMixInCrossTime);

                                    // release previous NewPlayer
                                    releaseNewPlayer(previousPlayer);
                                    // transit
                                    previousPlayer = currentPlayer;
                                    currentPlayer = nextPlayer;
                                    nextPlayer = null;

                                    startAutoMix = true;
                                    autoMixStartTime = newPlayer.getAutoMixStartTime();
                                }
                            }
                        }
                    }
                }
            } finally {
                writeLock.unlock();
            }

            if (startAutoMix && callback != null) {
                long now = System.currentTimeMillis();
                if (autoMixStartTime == 0) {
                    callback.onAutoMixStart(lastCommonPlayer, now, now);
                } else {
                    callback.onAutoMixStart(lastCommonPlayer, autoMixStartTime, now);
                }
            }
            return startAutoMix;
        }
    };

}
