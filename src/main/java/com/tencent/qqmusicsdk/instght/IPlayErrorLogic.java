package com.tencent.qqmusicsdk.instght;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * 播放错误逻辑接口
 */
public interface IPlayErrorLogic extends IFunctionHandleLogic {

}
