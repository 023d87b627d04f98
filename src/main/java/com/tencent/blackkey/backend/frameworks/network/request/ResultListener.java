/*
 * Turns each CommonResponse into exactly one outcome: either checkData for a usable response, or
 * onError2 with a single error code.
 */
package com.tencent.blackkey.backend.frameworks.network.request;

import com.tencent.blackkey.backend.frameworks.network.NetworkManager;

public abstract class ResultListener extends BaseResultListener {
    protected abstract void onReset();

    protected abstract void onError2(int errorCode);

    @Override
    public final void onResult(CommonResponse commonResponse) {
        int errorCode;
        if (commonResponse == null) {
            errorCode = 1200001;
        } else if (!NetworkManager.requestSuccess(commonResponse.statusCode)) {
            // Example: when requestSuccess rejects the status, status 500 gives 1200003 even with
            // errorCode 7, while status -1 with errorCode 7 passes 7 on.
            if (commonResponse.statusCode > 0 || commonResponse.errorCode == 0) {
                errorCode = 1200003;
            } else {
                errorCode = commonResponse.errorCode;
            }
        } else {
            if (commonResponse.errorCode == 0) {
                checkData(commonResponse);
                return;
            } else {
                errorCode = commonResponse.errorCode;
            }
        }

        onError2(errorCode);
    }

    protected void checkData(CommonResponse commonResponse) {
        // The default check only reports a null or empty body as 1200001 and otherwise does
        // nothing; overrides can consume the body.
        if (commonResponse.body == null || commonResponse.body.length == 0) {
            onError2(1200001);
        }
    }
}
