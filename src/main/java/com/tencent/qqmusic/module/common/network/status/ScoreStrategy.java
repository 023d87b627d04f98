/*
 * Maps RTT counters to a NetworkScore value and stores that value back on the data. It also turns
 * a score into its name.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.RTTCalcData;

/**
 * 分值计算策略类
 */

public final class ScoreStrategy {
    /**
     * Download-rate threshold that separates GREAT from BEST.
     */
    private static final long DEFAULT_LIMIT = 1024;

    /**
     * With no failures, the result is BEST only when there were successes and the download rate
     * reaches 1024; otherwise it is GREAT. With failures, more than 10 in a row gives DISABLED.
     * For example, 3 failures, 5 successes and none in a row gives INSTABILITY, while 3 failures,
     * 5 successes and 1 in a row gives POOR.
     */
    public static int computeScore(RTTCalcData data) {
        final int score;
        if (data.failCount == 0) {
            if (data.successCount == 0 || data.getDownloadRate() < DEFAULT_LIMIT) {
                score = NetworkScore.GREAT;
            } else {
                score = NetworkScore.BEST;
            }
        } else {
            if (data.consecutiveFailCount > 10) {
                score = NetworkScore.DISABLED;
            } else if (data.failCount <= data.successCount && data.consecutiveFailCount <= 0) {
                score = NetworkScore.INSTABILITY;
            } else {
                score = NetworkScore.POOR;
            }
        }
        // Writes the score onto the data as a side effect, as well as returning it.
        data.score = score;
        return score;
    }

    public static String describeScore(@NetworkScore int score) {
        switch (score) {
            case NetworkScore.INSTABILITY:
                return "INSTABILITY";
            case NetworkScore.GREAT:
                return "GREAT";
            case NetworkScore.BEST:
                return "BEST";
            case NetworkScore.POOR:
                return "POOR";
            case NetworkScore.DISABLED:
                return "DISABLED";
            default:
                // Any value outside the five constants gets this fallback string.
                return "UNKNOW";
        }
    }
}
