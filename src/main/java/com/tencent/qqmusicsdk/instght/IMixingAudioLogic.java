package com.tencent.qqmusicsdk.instght;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * 混音逻辑接口
 */
public interface IMixingAudioLogic extends IFunctionHandleLogic {

}
