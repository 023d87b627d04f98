package com.tencent.wns.data.push;

import BELLARA.WnsCmdLogUploadReq;

/** Told of each log upload that the server asks for by push. */
public interface LogUploadCallback {
    void onLogUploadRequest(long uin, WnsCmdLogUploadReq request);
}
