package com.lordaren.fireeye.lib.base.report.batch

/**
 * Slots left for caching failed reports; ReportMachine takes one per cached failure and gives
 * one back per cached report sent, up to 10.
 */
class CollectRecordDataRunnable {
    companion object {
        @JvmField
        var canCacheDataNum = 10
    }
}
