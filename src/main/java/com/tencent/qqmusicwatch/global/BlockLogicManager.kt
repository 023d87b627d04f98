/*
 * Watches the player and, when a trial-only song starts playing, opens the login page for a
 * logged-out user or, for a logged-in user, opens the pay page once every N blocks. initEventFlow
 * starts three coroutines in WatchScope that share the fields below: one records the current trial
 * song, one reacts to play-state changes, and one updates N from config. The use cases must be
 * assigned before initEventFlow; a flow use case left null means its coroutine collects nothing.
 */
package com.tencent.qqmusicwatch.global

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetConfigUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetIsPlayIngUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlaySongChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.player.GetPlayStateChangeFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.user.GetUserIsLoginUseCase
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

object BlockLogicManager {
    private val TAG = "BlockLogicManager"
    var userIsLoginUseCase: GetUserIsLoginUseCase? = null
    var isPlayingUseCase: GetIsPlayIngUseCase? = null
    var playSongChangeFlowUseCase: GetPlaySongChangeFlowUseCase? = null
    var playStateChangeFlowUseCase: GetPlayStateChangeFlowUseCase? = null
    var configUseCase: GetConfigUseCase? = null

    /**
     * Kept so that calling initEventFlow again cancels the old collectors instead of running two
     * sets.
     */
    private var eventJob: Job? = null

    // The current song if it can only be played as a trial, otherwise null
    private var currentSong: SongInfo? = null
    /**
     * The last trial song that triggered a block; a song equal to it triggers nothing, even after
     * other songs play in between.
     */
    private var previousSong: SongInfo? = null

    /**
     * Counts blocks only while logged in; it goes back to 0 when the pay page opens.
     */
    private var blockCount: Int = 0

    /**
     * The number of logged-in blocks needed to reach the pay page; it defaults to 3 and is
     * overwritten from config.
     */
    private var skipNumEnterMemberPage: Int = 3

    fun initEventFlow() {
        eventJob?.cancel()
        eventJob = WatchScope.launch {
            launch {
                playSongChangeFlowUseCase?.invoke()?.collect {
                    if (it == null) {
                        return@collect
                    }
                    // A non-trial song clears currentSong so later state events do nothing; a null
                    // song leaves the old value in place.
                    currentSong = if (it.canOnlyPlayTry()) {
                        it
                    } else {
                        null
                    }
                }
            }
            launch {
                playStateChangeFlowUseCase?.invoke()?.collect {
                    // For example, trial song A starts playing and triggers a block, and later
                    // state events for A are ignored because previousSong is now A.
                    if (currentSong != previousSong && currentSong != null && isPlayingUseCase?.invoke() == true) {
                        previousSong = currentSong

                        // A null userIsLoginUseCase is not false, so it falls through to the
                        // counting branch.
                        if (userIsLoginUseCase?.isLogin() == false) {
                            MLog.f(TAG, "[block] navigate to log page")
                            ActivityRouter.startActivityByKey(
                                    activityKey = ActivityRouter.ActivityKey.Login
                            )
                        } else {
                            blockCount += 1

                            // With the default of 3, the third, sixth and later multiples of three
                            // logged-in blocks open the pay page.
                            if (blockCount >= skipNumEnterMemberPage) {
                                MLog.f(TAG, "[block] navigate to pay page")

                                ActivityRouter.startActivityByKey(
                                        activityKey = ActivityRouter.ActivityKey.Pay,
                                        bundle = Bundle().apply { putBoolean("key_block", true) }
                                )
                                blockCount = 0
                            }
                        }

                    }
                }
            }

            launch {
                configUseCase?.getConfigFlow()?.collect {
                    MLog.f(TAG, "config is $it")
                    if (it == null) {
                        return@collect
                    }
                    // A config without this value brings back the default of 3.
                    skipNumEnterMemberPage = it.skipNumEnterMemberPage ?: 3
                }
            }
        }
    }
}
