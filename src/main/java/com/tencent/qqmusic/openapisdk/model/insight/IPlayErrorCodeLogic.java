package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 播放器错误码
 */
public interface IPlayErrorCodeLogic extends IFunctionHandleLogic {
}
