/*
 * Turns RequestArgs into a Request for the WNS channel, and turns the NetworkResponse that comes
 * back into a CommonResponse carrying the request id and extras.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.base.Request;

public final class WnsRequest extends Request {
    public WnsRequest(RequestArgs args) {
        super(args.requestId, args.method, args.url);
        setExtras(args.extras);
        setPriority(args.priority);
        // As in CgiRequest, a timeout up to 1000 counts as unset.
        if (args.timeout > 1000) {
            setTimeout(args.timeout);
        }

        // A non-empty text body wins over bytes, and a missing byte body becomes an empty array,
        // so body is never null. String.getBytes() uses the platform default charset.
        if (!TextUtils.isEmpty(args.bodyText)) {
            // 优先使用文本
            this.body = args.bodyText.getBytes();
        } else if (args.bodyBytes == null) {
            this.body = new byte[0];
        } else {
            this.body = args.bodyBytes;
        }

        addHeaders(args.headers);
    }

    @Override
    public final CommonResponse parseNetworkResponse(NetworkResponse response) {
        CommonResponse commonResponse;

        if (response != null) {
            commonResponse = new CommonResponse(getRequestId(), response.statusCode, getExtras(), response.headers);
            commonResponse.body = response.data;
        } else {
            // A null response becomes status -1 with no headers and no body.
            commonResponse = new CommonResponse(getRequestId(), -1, getExtras());
        }

        return commonResponse;
    }
}
