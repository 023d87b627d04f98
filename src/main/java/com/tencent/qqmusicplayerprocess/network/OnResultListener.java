package com.tencent.qqmusicplayerprocess.network;

import android.os.RemoteException;

/**
 * 返回结果监听
 */
public interface OnResultListener {

    /**
     * Report the result of a Http Request
     * <p>
     * <p> When success：
     * <p> - Response code is showed in `{@link CommonResponse#status}`<p>
     * <p> - Error code(if there is) is showed in `{@link CommonResponse#errorCode}`<p>
     * <p>
     * <p> When failure：
     * <p> - Error message(if there is) is showed in `{@link CommonResponse#errorMessage}`<p>
     *
     * @param commonResponse The response
     * @throws RemoteException if delivering the result fails
     */
    void onResult(final CommonResponse commonResponse) throws RemoteException;

    /**
     * Empty base. Subclasses such as RequestCallback supply onResult.
     */
    abstract class Stub implements OnResultListener {
    }
}
