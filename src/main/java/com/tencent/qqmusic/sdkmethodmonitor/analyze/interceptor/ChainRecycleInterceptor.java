/*
 * An interceptor that recycles the chain it receives and returns Unit.INSTANCE right away. It
 * never suspends and never passes the chain on to another interceptor.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor;

import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain;
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChainRecycleInterceptor implements MethodAnalyzeInterceptor {
    @Override
    @Nullable
    public Object intercept(@NotNull MethodAnalyzeChain chain, @NotNull Continuation<? super Unit> continuation) {
        chain.recycle();
        return Unit.INSTANCE;
    }
}
