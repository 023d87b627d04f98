/*
 * Holds a fixed list of three method names, built once in the static initializer, with the third
 * entry reusing the doGetJsonObjectName constant; getMethodNames hands back that same list object
 * on every call through the shared INSTANCE.
 */
package com.tencent.qqmusic.playerinsight;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MethodInsightListCenter {

    @NotNull
    public static final String doGetJsonObjectName = "doGetJsonObject";

    @NotNull
    public static final List<String> methodNames;

    @NotNull
    public static final MethodInsightListCenter INSTANCE = new MethodInsightListCenter();

    static {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("onPlayStateChange");
        arrayList.add("fireEvent");
        arrayList.add(doGetJsonObjectName);
        methodNames = arrayList;
    }

    @NotNull
    public final List<String> getMethodNames() {
        return methodNames;
    }
}
