// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.IWXAPI (outside library, the
// maker's, not used).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean openWXApp();

    boolean sendReq(BaseReq req);
}
