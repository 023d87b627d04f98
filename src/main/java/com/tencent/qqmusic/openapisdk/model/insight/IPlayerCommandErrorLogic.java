package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 播放命令错误日志
 */
public interface IPlayerCommandErrorLogic extends IFunctionHandleLogic {
}
