/*
 * Reports failure as an int code, or success with a typed result.
 */
package com.tencent.qqmusic.openapisdk.cosupload.protocol;

/**
 * Common callback interface.
 */
public interface Callback<Result> {

    void onError(int errorCode);

    void onSuccess(Result result);
}
