/*
 * Starts playback of a small running-radio song list based on the current BPM. startPlaying posts
 * a task through ThreadUtils that configures a LoadRadioList and starts it with the main looper.
 * The list uses the controller's current BPM as startId, the constructor's mode as offset, and a
 * limit of 3. On success the listener keeps only songs whose quality value has flag mask 2 and
 * plays them from index 0 under a PublicRadioList built with id 100. A null list or an error is
 * only logged.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import android.content.Context;

import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongFlagHelper;
import com.tencent.qqmusiccommon.utils.ThreadUtils;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.player.MusicListManager;
import com.tencent.qqmusicwatch.radio.LoadRadioList;
import com.tencent.qqmusicwatch.radio.PublicRadioList;

import java.util.ArrayList;

public final class RunningRecommendSongProtocol {
    /**
     * MODE_RECOMMEND (0) and MODE_LEVEL (1) are the values expected for mode, which becomes
     * LoadRadioList.offset.
     */
    public static final int MODE_RECOMMEND = 0;

    public static final int MODE_LEVEL = 1;
    private static final String TAG = "RunningRadio#RunningRecommendSongProtocol";
    int mode;
    LoadRadioList radioPlayer;
    LoadRadioList.LoadRadioListener loadListener;
    Context context = MusicApplication.getContext();
    long recommendDissId;

    public RunningRecommendSongProtocol(int mode) {
        loadListener = new LoadRadioList.LoadRadioListener() {
            @Override
            public final void onSuccess(ArrayList<SongInfo> songs) {
                if (songs != null) {
                    PublicRadioList radioList =
                            new PublicRadioList(RunningRecommendSongProtocol.this.context, 100L, null, null, true);
                    // An empty list left after filtering is still passed to playCurrentSongList.
                    ArrayList playableSongs = new ArrayList<>();
                    for (int i = 0; i < songs.size(); i++) {
                        if (SongFlagHelper
                                .hasFlagMask(songs.get(i).getSongQuality(), 2)) {
                            playableSongs.add(songs.get(i));
                        }
                    }
                    MusicListManager.INSTANCE.playCurrentSongList(playableSongs, 0, false, radioList);
                    return;
                }
                Logger.error(RunningRecommendSongProtocol.TAG,
                        "onLoadRadioListBack songs = null");
            }

            @Override
            public final void onError() {
                Logger.error(RunningRecommendSongProtocol.TAG, "onLoadError");
            }
        };
        this.mode = mode;
    }

    public final void startPlaying(int playMode) {
        ThreadUtils.postTask( new Runnable() {
            @Override
            public final void run() {
                // The controller's current BPM is stored in recommendDissId before it is used as
                // startId; it is read when the task runs, not when startPlaying is called.
                recommendDissId = RunningRadioController.INSTANCE.getMCurrentBpm();
                radioPlayer = new LoadRadioList(context, 100L);
                radioPlayer.retryEnabled = true;
                radioPlayer.cacheEnabled = true;
                radioPlayer.startId = recommendDissId;
                radioPlayer.offset = mode;
                radioPlayer.limit = 3;
                radioPlayer.listener = loadListener;
                radioPlayer.start(context.getMainLooper());
            }
        });
    }
}
