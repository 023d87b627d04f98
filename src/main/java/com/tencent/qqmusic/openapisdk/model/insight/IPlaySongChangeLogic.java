package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 播放歌曲切换
 */
public interface IPlaySongChangeLogic extends IFunctionHandleLogic {
}
