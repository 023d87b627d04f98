/*
 * Answers whether a song, given by its id, can be played, and releases resources on destroy.
 */
package com.tencent.qqmusic.openapisdk.business_common.listentogether;

public interface AiListenTogetherInner {

    /**
     * 查询歌曲播放权
     */
    boolean isSongAvailable(long songId);

    void destroy();
}
