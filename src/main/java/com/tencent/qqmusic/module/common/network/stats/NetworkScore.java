/*
 * Adds up upload and download byte and time totals along with request success and failure counts.
 * After each recorded failure or merge, it passes itself to StatusEvaluator.evaluate. toString
 * shows average speeds as total divided by time using integer division, with 0 when the time is 0,
 * followed by the counts and a label for score.
 */
package com.tencent.qqmusic.module.common.network.stats;

import com.tencent.qqmusic.module.common.network.status.NetworkStatusLevel;
import com.tencent.qqmusic.module.common.network.status.StatusEvaluator;

public final class NetworkScore {
    /**
     * 上行数据总量
     */
    public long upTotal = 0L;
    /**
     * 上行总耗时
     */
    public long upTime = 0L;

    /**
     * 下行数据总量
     */
    public long downTotal = 0L;
    /**
     * 下行总耗时
     */
    public long downTime = 0L;

    /**
     * 总计发送成功请求次数
     */
    public int successCount = 0;
    /**
     * 总计发送失败请求次数
     */
    public int failureCount = 0;
    /**
     * 连续失败次数
     */
    public int consecutiveFailures = 0;

    /**
     * 性能评分
     */
    @NetworkStatusLevel
    public int score = 0;

    private void addUp(long total, long time) {
        upTotal += total;
        upTime += time;
    }

    private void addDown(long total, long time) {
        downTotal += total;
        downTime += time;
    }

    private void report() {
        StatusEvaluator.evaluate(this);
    }

    /**
     * 收到失败，回传
     */
    public final void recordFailure() {
        // A failure increases both the lifetime failure count and the run of consecutive failures.
        ++failureCount;
        ++consecutiveFailures;
        StatusEvaluator.evaluate(this);
    }

    /**
     * @param other 其他来源的评分
     */
    public final void merge(NetworkScore other) {
        // Only the other score's byte and time totals are added. The merge itself counts as one
        // success no matter what the other's counts are, and it ends any run of consecutive
        // failures.
        long up = other.upTotal;
        long upT = other.upTime;
        upTotal += up;
        upTime += upT;

        long down = other.downTotal;
        long downT = other.downTime;
        downTotal += down;
        downTime += downT;

        ++successCount;
        consecutiveFailures = 0;
        StatusEvaluator.evaluate(this);
    }

    public final long getDownSpeed() {
        long t = downTime;
        // Integer division truncates: 1500 down over 1000 time gives 1.
        return t > 0L ? downTotal / t : 0L;
    }

    @Override
    public final String toString() {
        long down;
        long up = upTime;
        long upSpeed = (up > 0L ? upTotal / up : 0L);
        long downt = downTime;
        if (downt > 0L) {
            down = downTotal / downt;
        } else {
            down = 0L;
        }
        StringBuilder builder = new StringBuilder("[up:")
                .append(upSpeed).append("][down:").append(down).append("][sc:")
                .append(this.successCount).append("][fc:").append(this.failureCount)
                .append("][pf:").append(consecutiveFailures).append("][score:");
        // The values 2 through -2 map to labels, and any other score prints as UNKNOW.
        String ss = "UNKNOW";
        switch (this.score) {
            case 2:
                ss = "BEST";
                break;
            case 1:
                ss = "GREAT";
                break;
            case -1:
                ss = "POOR";
                break;
            case 0:
                ss = "INSTABILITY";
                break;
            case -2:
                ss = "DISABLED";
                break;
            default:
                break;
        }
        builder.append(ss).append("]");
        return builder.toString();
    }
}
