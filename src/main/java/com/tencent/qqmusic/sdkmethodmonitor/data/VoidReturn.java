/*
 * Holds one shared VoidReturn object, created at class load; the class has no state or methods.
 */
package com.tencent.qqmusic.sdkmethodmonitor.data;

import org.jetbrains.annotations.NotNull;

/**
 * 单例，用来替代void返回
 *
 */
public final class VoidReturn {
    @NotNull
    public static final VoidReturn instance = new VoidReturn();
}
