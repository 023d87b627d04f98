package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 播放链接拼装日志
 */
public interface IPlaySetAnalyzeLogic extends IFunctionHandleLogic {
}
