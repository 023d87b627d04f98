/*
 * Declares a report cache that saves report data, trims its contents by a count, and registers
 * reporters.
 */
package com.lordaren.fireeye.lib.base.report;

import org.jetbrains.annotations.NotNull;

public interface IReportCache {
    void saveReport(@NotNull ReportData reportData);

    void trimCache(int count);

    void addReporter(@NotNull IReporter iReporter);
}
