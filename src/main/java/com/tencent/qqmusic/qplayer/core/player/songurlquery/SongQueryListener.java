/*
 * Callback contract for song URL queries: a resolved song with its online info, a failure with
 * query key, quality, error code and user flag, completion, and state changes.
 */
package com.tencent.qqmusic.qplayer.core.player.songurlquery;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.core.player.OnlineMusicInfo;

public interface SongQueryListener {
    void onSongInfoResolved(SongInfo songInfo, OnlineMusicInfo onlineMusicInfo);
    void onQueryFailed(SongInfo songInfo, String queryKey, int quality, int errorCode, boolean fromUser);
    void onQueryFinished();
    void onQueryStateChanged(int state);
}
