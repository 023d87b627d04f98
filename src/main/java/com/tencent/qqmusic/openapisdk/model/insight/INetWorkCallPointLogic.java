/*
 * Marker type that extends IFunctionHandleLogic and declares no members of its own.
 */
package com.tencent.qqmusic.openapisdk.model.insight;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic;

public interface INetWorkCallPointLogic extends IFunctionHandleLogic {
}
