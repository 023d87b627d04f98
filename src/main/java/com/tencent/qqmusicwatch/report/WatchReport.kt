/*
 * Builds behavior reports for the BaseReport pipeline and gates sending on privacy consent. report
 * either hands the report to the base sender or parks it in ReportCache, whose flush later calls
 * report again on each parked one. The fields are filled through chained setters that write fixed
 * keys through BaseReport's put methods.
 */
package com.tencent.qqmusicwatch.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusicwatch.privacy.PrivacyPolicyHelper

/**
 * A behavior report whose key is also stored under "key"; each with setter returns this so calls
 * can be chained before report().
 */
class WatchReport(key: String) : BaseReport("behavior", key) {
    init {
        stringValues["key"] = key
    }

    /**
     * A parked report that is flushed while consent is still missing is put back at the tail of
     * the cache rather than sent.
     */
    override fun report() {
        if (PrivacyPolicyHelper.isPrivacyAccepted()) {
            super.report()
        } else {
            // Held back until the privacy policy is accepted
            ReportCache.put(this)
        }
    }

    fun withInt1(value: Int): WatchReport {
        putInt("int1", value)
        return this
    }

    fun withInt2(value: Int): WatchReport {
        putInt("int2", value)
        return this
    }

    fun withInt3(value: Int): WatchReport {
        putInt("int3", value)
        return this
    }

    fun withInt4(value: Int): WatchReport {
        putInt("int4", value)
        return this
    }

    fun withInt5(value: Int): WatchReport {
        putInt("int5", value)
        return this
    }

    fun withStr1(string1: String): WatchReport {
        putString("str1", string1)
        return this
    }

    fun withStr2(string2: String): WatchReport {
        putString("str2", string2)
        return this
    }

    fun withStr3(string3: String): WatchReport {
        putString("str3", string3)
        return this
    }

    fun withStr4(string4: String): WatchReport {
        putString("str4", string4)
        return this
    }

    fun withStr5(string5: String): WatchReport {
        putString("str5", string5)
        return this
    }

    /**
     * Writes under "str10"; no setters exist for str6 through str9.
     */
    fun withStr10(string6: String): WatchReport {
        putString("str10", string6)
        return this
    }

    fun withSongId(value: Long): WatchReport {
        putLong("songid", value)
        return this
    }
}
