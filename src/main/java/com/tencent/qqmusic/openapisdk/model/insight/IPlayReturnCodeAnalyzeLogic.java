package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 播放状态码
 */
public interface IPlayReturnCodeAnalyzeLogic extends IFunctionHandleLogic {
}
