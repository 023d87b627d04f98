/*
 * Reads and replaces the player service's play list through QQMusicServiceHelper.playerService,
 * and does nothing while that service is not open. getPlayList copies the list in one call, or in
 * slices of at most MAX_SONG_NUM songs. initPlayList records its new PlayListInfo in
 * initPlayListTemp, then inserts it on a background thread with retries. initPlayListAndPlayUsePos
 * hands a ready PlayListInfo to the service on the play-support thread.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.List;

/**
 * MusicPlayer 相关工具方法. 使用 {@link QQMusicServiceHelper} 元素
 */
public class MusicPlayerUtil {
    private static final String TAG = "MusicPlayerUtil";
    public static final int MAX_SONG_NUM = 200;

    /**
     * Holds the newest initPlayList request. An older background retry loop stops once its own
     * request no longer equals this value.
     */
    private static PlayListInfo initPlayListTemp = new PlayListInfo();

    public static List<SongInfomation> getPlayList() {
        List<SongInfomation> playList = new ArrayList<>();
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            final int listSize = QQMusicServiceHelper.playerService.getListSize();
            if (listSize <= MAX_SONG_NUM) {
                PlayListInfo playListInfo = QQMusicServiceHelper.playerService.getPlayList();
                if (playListInfo != null) {
                    playList.addAll(playListInfo.getPlayList());
                }
            } else {
                // 列表过长时分段获取
                int start = 0;
                int end;
                // Example: a listSize of 450 gives the ranges 0–200, 200–400 and 400–450, with end
                // clamped to listSize on the last pass. The slices are appended in that order.
                while (start < listSize) {
                    end = start + MAX_SONG_NUM;
                    if (end > listSize) {
                        end = listSize;
                    }
                    MLog.r(TAG, "getPlayList start = " + start + ", end = " + end + ", listSize = " + listSize);
                    playList.addAll(QQMusicServiceHelper.playerService.getSongsInRange(start, end));
                    start = end;
                }
            }
        }
        return playList;
    }

    public static void initPlayList(final List<SongInfomation> playSongs, final SongInfomation song, final List<Integer> initShufflePlayList,
                                    final int playMode, final int playType, final long mId) {
        SDKLogEx.getInstance().debug(TAG, "initPlayList playSongs: " + (playSongs == null ? "null" : playSongs.size()));
        if (QQMusicServiceHelper.isPlayerServiceOpen() && null != playSongs) {
            final PlayListInfo playListInfo = new PlayListInfo();
            playListInfo.setPlayListTypeAndId(playType, mId);
            if (playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && initShufflePlayList != null && !initShufflePlayList.isEmpty()) {
                playListInfo.setInitShufflePlayList(initShufflePlayList);
            }
            // This is set before the task is posted, so any retry loop left over from an earlier
            // call sees a different request and ends.
            initPlayListTemp = playListInfo;
            PlayerScope.doOnBackground(() -> {
                playListInfo.setPlayList(playSongs);
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    // 安全检查未通过或出错时重试, 直到有更新的列表初始化请求为止
                    int exceptionRetryCount = 10;
                    while (true) {
                        try {
                            int failCode = QQMusicServiceHelper.playerService.insertSongAt(playListInfo, song, playMode);
                            // 63 is PlayDefine.PlayError.PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL. Only
                            // this code waits 50 ms and tries again; any other return value,
                            // success or not, ends the task.
                            if (failCode == 63) {
                                SDKLogEx.getInstance().info(TAG, "[initPlayList] initPlayList failed for safeAnchor为false");
                                Thread.sleep(50);
                            } else {
                                return;
                            }
                        } catch (Throwable e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayerUtil", "lambda$initPlayList$0");
                            MLog.i(TAG, e.toString());
                        }
                        // An exception also reaches this check, but it retries without the 50 ms
                        // pause.
                        if (--exceptionRetryCount > 0 && playListInfo.equals(initPlayListTemp)) {
                            continue;
                        }
                        return;
                    }
                }
            });
        }
    }

    public static void initPlayListAndPlayUsePos(final PlayListInfo playListInfo, final int pos,
                                                 final int playMode, final int from) {
        SDKLogEx.getInstance().debug(TAG, "initPlayListAndPlayUsePos playListInfo = " + playListInfo + ", pos = " + pos + ", playMode = " + playMode);
        // The service is checked when the posted task runs, not when this method is called. If the
        // service is closed at that point, the request is only logged and dropped.
        PlayerScope.doOnPlaySupport(new Runnable() {
            @Override
            public void run() {
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    SDKLogEx.getInstance().info(TAG, "initPlayListAndPlayUsePos enter");
                    QQMusicServiceHelper.playerService.insertSongs(playListInfo, pos, playMode, from);
                } else {
                    SDKLogEx.getInstance().info(TAG, "initPlayListAndPlayUsePos error isPlayerServiceOpen is false");
                }
            }
        });
    }

}
