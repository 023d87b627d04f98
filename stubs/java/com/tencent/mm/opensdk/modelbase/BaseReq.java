// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (outside library, the
// maker's, not used): a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract boolean checkArgs();
}
