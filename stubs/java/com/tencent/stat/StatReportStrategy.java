// Stand-in for MTA analytics' com.tencent.stat.StatReportStrategy (outside library, the maker's, not used).
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT, PERIOD
}
