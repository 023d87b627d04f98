/*
 * Receives a CommonResponse through the OnResultListener binder stub and routes it to either
 * onErrorCode or onData. onResult treats a null response, a nonzero errorCode or a non-network
 * status as an error. handleResponse treats an empty payload as an error. Both paths first offer
 * the code to the processors map, whose per-code lists can take over the code.
 */
package com.tencent.qqmusic.business.musicdownload.protocol;

import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.base.RespCodeProcessor;

import java.util.List;

public abstract class OnResponseListener extends OnResultListener.Stub {

    public SparseArray<List<RespCodeProcessor>> processors = null;

    @Override
    public void onResult(CommonResponse resp) throws RemoteException {
        if (resp == null) {
            // A null response is reported with the fixed code 1200001, the same code used for an
            // empty payload.
            handleError(null, 1200001);
            return;
        }

        //errorCode不为0时，直接返回这个错误码
        if (resp.errorCode != 0) {
            handleError(resp, resp.errorCode);
            return;
        }

        //status不是有效的网络返回码时按出错处理
        if (!Network.isNetworkCode(resp.status)) {
            handleError(resp, resp.status);
            return;
        }

        handleResponse(resp);
    }

    /**
     * 处理出错
     * @param response 接口返回
     * @param errCode 错误码
     */
    public void handleError(@Nullable CommonResponse response, int errCode) {
        // Subclasses see the code through onErrorCode only when no processor list asked for a
        // retry.
        if (!dispatchProcessors(errCode)) {
            onErrorCode(errCode);
        }
    }

    /**
     * 处理返回
     */
    public void handleResponse(CommonResponse response) {
        byte[] data = response.getData();

        if (data == null || data.length == 0) {
            handleError(response, 1200001);
            return;
        }

        // Even with a valid payload, a response code whose processors request a retry suppresses
        // onData.
        if (dispatchProcessors(response.getResponseCode())) {
            return;
        }

        onData(data);
    }

    /**
     * 处理RespCodeProcessor
     * */
    public boolean dispatchProcessors(int code) {
        if (this.processors == null) return false;
        List<RespCodeProcessor> processorList = this.processors.get(code);
        if (processorList == null) return false;
        // Returns true only if a processor that ran has retry enabled. The first processor with
        // printing enabled ends the loop after its own handle(), so later processors in the list
        // never run.
        boolean retry = false;
        for (RespCodeProcessor processor : processorList) {
            processor.handle();
            if (processor.getRetryEnabled()) {
                retry = true;
            }
            if (processor.getPrintEnabled()) {
                break;
            }
        }
        return retry;
    }

    public abstract void onErrorCode(int errCode);

    public abstract void onData(byte[] data);

}
