/*
 * Collects transfer byte totals and durations, plus success and failure counters, for round-trip
 * measurements. It keeps a score that ScoreStrategy.computeScore recomputes after each failure or
 * merge. addUpload and addDownload only add to the totals and do not rescore. A rate is integer
 * total divided by duration, and is 0 while no duration has been recorded.
 */
package com.tencent.qqmusic.module.common.network.base;

import com.tencent.qqmusic.module.common.network.status.NetworkScore;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusContext;
import com.tencent.qqmusic.module.common.network.status.ScoreStrategy;

public class RTTCalcData {
    public long upTotal = 0;
    public long upDuration = 0;
    public long downTotal = 0;
    public long downDuration = 0;
    public int successCount = 0;
    public int failCount = 0;
    public int consecutiveFailCount = 0;
    @NetworkScore
    public int score = 0;
    public final NetworkStatusContext statusContext;

    public RTTCalcData(NetworkStatusContext statusContext){
        this.statusContext = statusContext;
    }

    public void recordFailure() {
        this.failCount++;
        // Only merge resets this streak, so it counts failures since the last success.
        this.consecutiveFailCount++;
        this.updateScore();
    }

    public void addUpload(long length, long duration) {
        this.upTotal += length;
        this.upDuration += duration;
    }

    public void addDownload(long length, long duration) {
        this.downTotal += length;
        this.downDuration += duration;
    }

    public final void updateScore() {
        ScoreStrategy.computeScore(this);
    }

    public long getDownloadRate() {
        // Integer division in whatever units callers pass. For example, 5000 over 2000 gives 2,
        // and a zero duration gives 0 instead of dividing by zero.
        return downDuration > 0?downTotal / downDuration:0L;
    }


    public void merge(RTTCalcData other) {
        this.addUpload(other.upTotal, other.upDuration);
        this.addDownload(other.downTotal, other.downDuration);
        // Each merge counts as exactly one success, whatever the other sample's own successCount.
        // The other sample's failCount is not added.
        ++this.successCount;
        this.consecutiveFailCount = 0;
        this.updateScore();
    }

    @Override
    public String toString() {
        // Same zero-guarded integer rates as getDownloadRate, applied to both directions.
        long up = upDuration > 0 ? ( upTotal / upDuration ) : 0 ;
        long down = downDuration > 0 ? ( downTotal / downDuration ) : 0 ;
        return "[up:" + up + "]"
                + "[down:" + down + "]"
                + "[sc:" + successCount + "]"
                + "[fc:" + failCount  + "]"
                + "[pf:" + consecutiveFailCount + "]"
                + "[score:" + ScoreStrategy.describeScore(score) + "]";
    }
}
