package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: 登录模块日志
 */
public interface ILoginModuleAnalyzeLogic extends IFunctionHandleLogic {
}
