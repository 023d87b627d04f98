package com.tencent.qqmusic.innovation.common.logging;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * MethodMonitor日志分析逻辑
 */

public interface IMLogAnalyzeLogic extends IFunctionHandleLogic {
}
