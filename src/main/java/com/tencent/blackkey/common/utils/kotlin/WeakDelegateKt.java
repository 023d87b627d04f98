package com.tencent.blackkey.common.utils.kotlin;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u001a\u0014\u0010\0\u001a\n\u0012\u0006\u0012\u0004\u0018\u0001H\u00020\u0001\"\u0004\b\0\u0010\u0002\u001a\u001f\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u00022\u0006\u0010\u0003\u001a\u0002H\u0002\u00a2\u0006\u0002\u0010\u0004\u00a8\u0006\u0005"}, d2 = {"weak", "Lcom/tencent/blackkey/common/utils/kotlin/WeakReferenceDelegate;", "T", "value", "(Ljava/lang/Object;)Lcom/tencent/blackkey/common/utils/kotlin/WeakReferenceDelegate;", "toolbox_release"}, k = 2, mv = {1, 1, 13})
public final class WeakDelegateKt {
    @NotNull
    private static <T> WeakReferenceDelegate<T> weak(T value) {
        return new WeakReferenceDelegate<>(value);
    }

    @NotNull
    private static <T> WeakReferenceDelegate<T> weak() {
        return new WeakReferenceDelegate<>();
    }
}
