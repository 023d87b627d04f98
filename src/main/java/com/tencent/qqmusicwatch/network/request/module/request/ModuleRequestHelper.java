/*
 * Sends module requests and turns them into RxJava Singles. dispatch first asks each interceptor
 * on the request for its status. If one fails, the listener is told at once, and nothing is sent.
 * Otherwise a ModuleRespGetListener is given the first module key, and the request goes to
 * NetworkRequests. toSingle and toSingleOf wrap dispatch, deliver the result to an emitter and
 * cancel the network request when the subscriber disposes. The builder methods create
 * ModuleRequestArgs holding a single ModuleRequestItem2.
 */
package com.tencent.qqmusicwatch.network.request.module.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener;
import com.tencent.blackkey.backend.frameworks.network.request.base.StatusProvider;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusicwatch.network.request.NetworkHook;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.module.response.ModuleItemRequestException;
import com.tencent.qqmusicwatch.network.request.module.response.ModuleRequestException;
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener;
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespGetListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public final class ModuleRequestHelper {

    private static final String TAG = "MusicRequest";

    /**
     * Returns the id from NetworkRequests.sendRequest, or 0 when an interceptor blocked the
     * request; that 0 is also what the Single wrappers store as the id.
     */
    public static int dispatch(RequestArgs request, OnResultListener listener) {
        int errorCode = checkErrorCode(request);
        Logger.debug(TAG, "[request] errorCode: " + errorCode);
        if (errorCode != 0) {
            // The error reaches the listener synchronously on the calling thread, before dispatch
            // returns.
            handleErrorCode(request, listener, errorCode);
            return 0;
        }
        // Runs before sending, so the listener's requestId is already set when any response
        // callback runs.
        attachFirstKey(request, listener);
        return NetworkRequests.sendRequest(request, listener);
    }

    private static RequestArgs createRequest(Cgi cgi) {
        return new RequestArgs(cgi);
    }

    private static ModuleRequestArgs newModuleBuilder() {
        ModuleRequestArgs.Companion companion = ModuleRequestArgs.Companion;
        return ModuleRequestArgs.Companion.get();
    }

    public static ModuleRequestArgs forMethod(@NonNull String method) {
        return ModuleRequestArgs.Companion.def(method);
    }

    @SuppressWarnings("SameParameterValue")
    private static ModuleRequestArgs buildRequest(@NonNull String module, @NonNull String method) {
        ModuleRequestArgs.Companion companion = ModuleRequestArgs.Companion;
        ModuleRequestArgs builder = ModuleRequestArgs.Companion.get();
        ModuleRequestItem2 item = ModuleRequestItem2.forMethod(method)
                .setModuleName(module);
        return builder.put(item);
    }

    @SuppressWarnings("SameParameterValue")
    private static ModuleRequestArgs buildRequestWithJson(@NonNull String module, @NonNull String method, @NonNull JsonObject json) {
        ModuleRequestArgs.Companion companion = ModuleRequestArgs.Companion;
        ModuleRequestArgs builder = ModuleRequestArgs.Companion.get();
        ModuleRequestItem2 item = ModuleRequestItem2.forMethod(method)
                .setModuleName(module)
                .setParam(ModuleParams.fromJson(json));
        return builder.put(item);
    }

    public static ModuleRequestArgs buildRequestWithParams(@NonNull String module, @NonNull String method, @NonNull ModuleParams params) {
        ModuleRequestArgs.Companion companion = ModuleRequestArgs.Companion;
        ModuleRequestArgs builder = ModuleRequestArgs.Companion.get();
        ModuleRequestItem2 item = ModuleRequestItem2.forMethod(method)
                .setModuleName(module)
                .setParam(params);
        return builder.put(item);
    }

    public static Single<ResponseBundle> toSingle(@NonNull final RequestArgs requestArgs) {
        return Single.create(new SingleOnSubscribe<ResponseBundle>() {
            @Override
            public void subscribe(SingleEmitter<ResponseBundle> emitter) {
                // A one-element array gives the Cancellable and the later assignment a shared,
                // mutable slot from an effectively final local; -1 means no id has been assigned
                // yet.
                final int[] requestId = {-1};
                // Registered before dispatch, so a disposal at any later point reaches it; while
                // the slot is still -1, disposing cancels nothing.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        if (requestId[0] != -1) {
                            NetworkRequests.cancel(requestId[0]);
                        }
                    }
                });
                requestId[0] = dispatch(requestArgs, new ModuleRespBaseListener() {

                    @Override
                    public void onResponse(ResponseBundle response) {
                        // After disposal, the result is dropped. In RxJava 2 an onError on a
                        // disposed emitter is routed to the global error handler, so the same
                        // check guards onError2.
                        if (emitter.isDisposed()) {
                            return;
                        }

                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onError2(int code) {
                        if (emitter.isDisposed()) {
                            return;
                        }

                        // The exception carries no message, only the error code and the original
                        // request.
                        emitter.onError(new ModuleRequestException(null, code, requestArgs));
                    }
                });
            }
        });
    }

    public static <T> Single<T> toSingleOf(@NonNull final RequestArgs requestArgs, final Class<T> respClass) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) {
                final int[] requestId = {-1};
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        if (requestId[0] != -1) {
                            NetworkRequests.cancel(requestId[0]);
                        }
                    }
                });

                // Because this listener is a ModuleRespGetListener, dispatch's attachFirstKey
                // fills its requestId before the send.
                requestId[0] = dispatch(requestArgs, new ModuleRespGetListener<T>(respClass) {

                    @Override
                    public void onSuccess(@NonNull T response) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, @Nullable String errorMessage) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // The hook sees the error code only when a subscriber is still present,
                        // and before the error is emitted.
                        NetworkHook.hookItemRespError(errorCode);
                        emitter.onError(new ModuleItemRequestException(errorMessage, errorCode, requestArgs));
                    }
                });
            }
        });
    }

    /**
     * 取第一项 key
     */
    @Nullable
    private static <K> K firstKey(@Nullable Map<K, ?> map, int position) {
        if (map == null) {
            return null;
        }
        // Returns on the first pass, so "first" means first in the map's own iteration order; an
        // empty map skips the loop and yields null.
        for (K key : map.keySet()) {
            return key;
        }
        return null;
    }

    /**
     * The synthetic response uses the request's id and extras, -1 and the interceptor's code. Any
     * exception from the listener is logged and swallowed, so dispatch still returns 0; a null
     * listener gets nothing.
     */
    private static void handleErrorCode(RequestArgs request, final OnResultListener listener,
                                        final int errorCode) {
        if (listener != null) {
            try {
                Logger.debug(TAG, "[handleErrorCode] errorCode: " + errorCode);
                CommonResponse commonResponse = new CommonResponse(
                        request.requestId, -1, errorCode, "handleErrorCode", request.extras
                );
                listener.onResult(commonResponse);
            } catch (Exception e) {
                Logger.debugWithThrowable(TAG, "[handleErrorCode] ", e);
            }
        }
    }

    /**
     * 检查 errorCode
     *
     * @param request 请求对象
     * @return errorCode
     */
    private static int checkErrorCode(RequestArgs request) {
        // Checks interceptors in list order and returns the code of the first one that reports
        // failure; 0 means every interceptor succeeded or the list was empty.
        for (Iterator<StatusProvider> iterator = request.interceptors.iterator(); iterator.hasNext(); ) {
            StatusProvider statusProvider = iterator.next();
            if (!statusProvider.isSuccessful()) {
                return statusProvider.getCode();
            }
        }

        return 0;
    }

    private static void attachFirstKey(RequestArgs request, OnResultListener listener) {
        // Other listener types have no requestId field to fill, so they get no key.
        if (!(listener instanceof ModuleRespGetListener)) {
            return;
        }

        ModuleRespGetListener moduleListener = (ModuleRespGetListener) listener;
        // With a null or empty module map, requestId is set to null.
        moduleListener.requestId = ModuleRequestHelper.<String>firstKey(request.module.map(), 0);
    }
}
