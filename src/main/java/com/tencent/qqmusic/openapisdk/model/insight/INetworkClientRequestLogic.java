package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

/**
 * description: OpenApi Network request
 */
public interface INetworkClientRequestLogic extends IFunctionHandleLogic {
}
