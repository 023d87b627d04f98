/*
 * Declares two callbacks, printBefore and printAfter, each taking nullable MethodCallData.
 * DefaultImpls supplies static do-nothing versions that take the printer as their first argument.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze;

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMethodInfoPrinter {
    void printBefore(@Nullable MethodCallData methodInfo);

    void printAfter(@Nullable MethodCallData methodInfo);

    final class DefaultImpls {
        public static void printBefore(@NotNull IMethodInfoPrinter printer, @Nullable MethodCallData methodInfo) {
        }

        public static void printAfter(@NotNull IMethodInfoPrinter printer, @Nullable MethodCallData methodInfo) {
        }
    }
}
