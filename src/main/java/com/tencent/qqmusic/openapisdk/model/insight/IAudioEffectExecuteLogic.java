package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 音效执行日志透出
 */
public interface IAudioEffectExecuteLogic extends IFunctionHandleLogic {
}
