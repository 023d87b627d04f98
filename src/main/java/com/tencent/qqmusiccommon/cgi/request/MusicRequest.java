/*
 * Static entry points for building and sending network requests. send runs the request's checkers
 * first. On failure it reports the error straight to the listener and sends nothing. Otherwise it
 * registers each module item's listener, hands code processors to the listener, and only then
 * passes args to Network, so listeners are in place before the request leaves. sendRegistered and
 * sendWithItemListener route module batches through a ModuleRegisterListener. The remaining
 * helpers create ModuleRequestArgs or plain RequestArgs for callers to fill.
 */
package com.tencent.qqmusiccommon.cgi.request;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.business.musicdownload.protocol.OnResponseListener;
import com.tencent.qqmusic.module.common.flow.MapUtil;
import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRegisterListener;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.OnResultListener;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.RequestChecker;
import com.lordaren.cyclone.CycloneLog;

import java.util.Map;

@SuppressWarnings("unused")
public final class MusicRequest {
    public final static String TAG = "MusicRequest";

    /**
     * Returns the first failing checker's error code in list order. With no checkers, or all
     * passing, it returns 0, which send treats as passing.
     */
    public static int checkRequest(RequestArgs args) {
        if (args.checkers == null) {
            return 0;
        }
        for (RequestChecker checker : args.checkers) {
            if (!checker.isPassed()) {
                return checker.errorCode();
            }
        }
        return 0;
    }

    /**
     * Builds a CommonResponse from the request id, extras, -1 and the given code, and delivers it
     * on the calling thread. An exception thrown by the listener is logged, not rethrown.
     */
    public static void handleErrorCode(RequestArgs args, OnResultListener listener, int errorCode) {
        if (listener != null) {
            try {
                CommonResponse response = new CommonResponse(args.requestId,
                        -1, errorCode, "handleErrorCode", args.extras);
                listener.onResult(response);
            } catch (Exception e) {
                CycloneLog.defaultInstance.errorWithCause(TAG, "[handleErrorCode] ", e);
            }
        }
    }

    public static void bindProcessors(RequestArgs args, OnResultListener listener) {
        // With no processors the listener keeps whatever it already had; only OnResponseListener
        // instances receive them.
        if (args.codeProcessors == null) {
            return;
        }

        if (listener instanceof OnResponseListener) {
            ((OnResponseListener) listener).processors = args.codeProcessors;
        }
    }

    public static void registerModuleListeners(RequestArgs args, OnResultListener listener) {
        if (!(listener instanceof ModuleRegisterListener)) {
            return;
        }
        ModuleRegisterListener l = (ModuleRegisterListener) listener;
        // Relies on moduleArgs being set whenever the listener is a ModuleRegisterListener.
        Map<String, ModuleRequestItem> items = args.moduleArgs.getItems();
        for (Map.Entry<String, ModuleRequestItem> entry : items.entrySet()) {
            // Items without a listener are skipped.
            ModuleRespItemListener itemListener = entry.getValue().listener;
            if (itemListener == null) {
                continue;
            }
            // The key set is the map key, which differs from getKey for items added with an offset
            // or a custom key.
            itemListener.setKey(entry.getKey());
            l.addListener(itemListener);
        }
    }


    public static ModuleRequestArgs newModuleArgs() {
        return ModuleRequestArgs.newInstance();
    }

    public static ModuleRequestArgs moduleArgs(@NonNull String module) {
        return ModuleRequestArgs.ofModule(module);
    }

    public static RequestArgs newRequest(@NonNull Cgi cgi) {
        return new RequestArgs(300, cgi);
    }

    public static RequestArgs normalRequest(@NonNull String url) {
        CycloneLog.defaultInstance.info(TAG, "[normal] url:" + url);
        // Common parameters are turned off, so only the given URL is requested.
        return newRequest(new Cgi(url).setNeedCommonParams(false));
    }

    public static void sendNormalGet(String url) {
        // A non-HTTP URL is logged and dropped without a request; a sent request's response is
        // only logged.
        if (!CgiUtil.isHttpUrl(url)) {
            CycloneLog.defaultInstance.info(TAG, "[sendNormalHttpCall] url illegal");
            return;
        }
        OnResultListener listener = new OnResultListener.Stub() {
            @Override
            public void onResult(CommonResponse response) {
                CycloneLog.defaultInstance.info(TAG, "[normalGet] response is " + response + ", url is " + url);
            }
        };
        normalRequest(url).setMethod(0).sendRequest(listener);
    }

    public static int sendRegistered(RequestArgs args) {
        ModuleRegisterListener listener;
        listener = new ModuleRegisterListener();
        return send(args, listener);
    }

    /**
     * 给第一个item设置listener后发送
     *
     * @param args     args
     * @param listener listener
     */
    public static int sendWithItemListener(RequestArgs args, ModuleRespItemListener listener) {
        // Takes the entry at index 0 in MapUtil's ordering. With no items nothing is set, but the
        // batch is still sent.
        final ModuleRequestItem item = MapUtil.valueAt(args.moduleArgs.getItems(), 0);
        if (item != null) {
            item.setListener(listener);
        }
        // sendRegistered uses a ModuleRegisterListener, so every other item is notified only if it
        // already has its own listener.
        return sendRegistered(args);
    }

    /**
     * 校验请求，注册监听后发送
     *
     * @param args     args
     * @param listener listener
     */
    public static int send(RequestArgs args, OnResultListener listener) {
        int errorCode = checkRequest(args);
        if (errorCode != 0) {
            handleErrorCode(args, listener, errorCode);
            // Returns 0 without sending, after the listener has already received the error
            // response.
            return 0;
        }

        registerModuleListeners(args, listener);
        bindProcessors(args, listener);
        return Network.sendRequest(args, listener);
    }

    public static ModuleRequestArgs singleItem(@NonNull String moduleName, @NonNull String methodName) {
        // Builds a one-item batch keyed "moduleName.methodName" whose param is an empty JSON body.
        return ModuleRequestArgs.newInstance().addItem(ModuleRequestItem.withMethod(methodName).setModule(moduleName));
    }

    @NonNull
    public static ModuleRequestArgs singleItemWithParams(@NonNull String moduleName, @NonNull String methodName, @NonNull JsonRequest params) {
        // Same as singleItem but with params as the body; the JsonRequest is stored as is, so
        // later puts on it still change the request.
        return ModuleRequestArgs.newInstance().addItem(ModuleRequestItem.withMethod(methodName).setModule(moduleName).setParamRequest(params));
    }

    public static RequestArgs createArgs(Cgi cgi) {
        return new RequestArgs(cgi);
    }
}
