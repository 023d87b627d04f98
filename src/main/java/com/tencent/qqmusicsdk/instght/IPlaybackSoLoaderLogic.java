package com.tencent.qqmusicsdk.instght;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * 播放相关so库加载逻辑接口
 */
public interface IPlaybackSoLoaderLogic extends IFunctionHandleLogic{

}
