/*
 * Immutable pair of flags, one for info-level and one for critical-level reporting, following the
 * Kotlin data class pattern with value equality, a copy helper and positional accessors.
 */
package com.tencent.qqmusic.insight.report;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 上报开关
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ReportSwitch {

    public final boolean info;

    public final boolean critical;

    public ReportSwitch(boolean info, boolean critical) {
        this.info = info;
        this.critical = critical;
    }

    /**
     * Positional accessors in constructor order: component1 returns info and component2 returns
     * critical.
     */
    public final boolean component1() {
        return this.info;
    }

    public final boolean component2() {
        return this.critical;
    }

    /**
     * 判断是否打开info级上报
     */
    public final boolean isInfo() {
        return this.info;
    }

    /**
     * 判断是否打开critical级上报
     */
    public final boolean isCritical() {
        return this.critical;
    }

    @NotNull
    public final ReportSwitch copy(boolean info, boolean critical) {
        return new ReportSwitch(info, critical);
    }

    // mask 中置位的参数取当前对象的值
    public static ReportSwitch copy$default(ReportSwitch reportSwitch, boolean info, boolean critical, int mask, Object marker) {
        // Bit 0 of mask keeps this object's info and bit 1 keeps its critical. For example, mask 2
        // with info=true gives a copy whose info is true and whose critical is the original's.
        if ((mask & 1) != 0) {
            info = reportSwitch.info;
        }

        if ((mask & 2) != 0) {
            critical = reportSwitch.critical;
        }

        return reportSwitch.copy(info, critical);
    }

    @NotNull
    public String toString() {
        return "ReportSwitch(info=" + this.info + ", critical=" + this.critical + ')';
    }

    public int hashCode() {
        // Combines the two flags with 31 as the multiplier. With info true (1231) and critical
        // false (1237) the result is 1231 * 31 + 1237 = 39398.
        return Boolean.hashCode(this.info) * 31 + Boolean.hashCode(this.critical);
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ReportSwitch)) return false;
        ReportSwitch that = (ReportSwitch)other;
        if (this.info != that.info) return false;
        if (this.critical != that.critical) return false;
        return true;
    }
}
