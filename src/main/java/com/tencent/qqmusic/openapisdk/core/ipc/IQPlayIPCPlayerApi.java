/*
 * Extends PlayerApi with service binding and unbinding and with executeIPCBundle, a generic call
 * that sends a method name and an optional Bundle of parameters. executeIPCBundle returns a
 * non-null Bundle and also takes an async flag and an optional callback that receives a Bundle.
 * DefaultImpls lets callers omit that callback.
 */
package com.tencent.qqmusic.openapisdk.core.ipc;

import android.os.Bundle;

import com.tencent.qqmusic.openapisdk.core.player.PlayerApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IQPlayIPCPlayerApi extends PlayerApi {
    void bindService();

    void unbindService();

    @NotNull
    Bundle executeIPCBundle(
            @NotNull String method,
            @Nullable Bundle params,
            boolean async,
            @Nullable Function1<? super Bundle, Unit> callback);

    public final class DefaultImpls {
        public static Bundle executeIPCBundle$default(IQPlayIPCPlayerApi iQPlayIPCPlayerApi, String str, Bundle bundle, boolean z, Function1 function1, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: executeIPCBundle");
            }
            // Mask value 8 marks the fourth argument, the callback, as omitted and sets it to
            // null; a non-null obj has already thrown by this point.
            if ((i & 8) != 0) {
                function1 = null;
            }
            return iQPlayIPCPlayerApi.executeIPCBundle(str, bundle, z, function1);
        }
    }
}
