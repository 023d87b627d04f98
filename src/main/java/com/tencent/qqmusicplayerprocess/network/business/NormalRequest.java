/*
 * Wraps a plain request whose body comes straight from the request args and whose reply is copied
 * into a CommonResponse without further parsing.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;

public class NormalRequest extends Request {

    public NormalRequest(RequestArgs requestArgs) {
        super(requestArgs, false);

        // a string body takes precedence over a byte body
        byte[] body = null;
        String bodyString = requestArgs.customUrl;
        if (!TextUtils.isEmpty(bodyString)) {
            body = bodyString.getBytes();
        } else {
            byte[] bodyArray = requestArgs.body;
            if (bodyArray != null && bodyArray.length > 0) {
                body = bodyArray;
            }
        }
        // If there is neither a non-empty string nor a non-empty array, the body is an empty
        // array, so it is never null.
        setBody(body == null ? new byte[0] : body);
    }

    @NonNull
    @Override
    public CommonResponse parseResponse(NetworkResponse networkResponse) {
        // Network info is recorded before the null check, so the writer is called even when no
        // response arrived.
        NetworkInfoWriter.getInstance().onNetworkResult(this, null, networkResponse);
        CommonResponse commonResponse;
        if (networkResponse != null) {
            failCount = Request.lengthOf(networkResponse.data);
            commonResponse = new CommonResponse(requestId, networkResponse.statusCode, args.extras, networkResponse.headers);
            commonResponse.setData(networkResponse.data);
            commonResponse.defaultMessage = networkResponse.text;
        } else {
            // A missing network response yields status -1 with no headers, data or message.
            commonResponse = new CommonResponse(requestId, -1, args.extras);
        }

        return commonResponse;
    }
}
