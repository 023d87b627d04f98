/*
 * Represents one time slice of a cycle and aggregates RTT samples both in total and per event key.
 * recordData merges a sample into its key's bucket and into the total, and reports any change in
 * the total's score through the sample's context. recordEvent counts one failure in both.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.IntervalData;
import com.tencent.qqmusic.module.common.network.base.RTTCalcData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态的抽象, 一个周期内按时间切分的采样点。
 */

public class NetworkStatus extends IntervalData implements TimeCache.ITimeData {
    public static final String DEFAULT_KEY = "NetworkStatus";
    public final RTTCalcData totalRtt;
    /**
     * Buckets are created lazily by getOrCreateRtt, one entry per key.
     */
    public final Map<String, RTTCalcData> rttByKey = new HashMap<>();
    public final NetworkStatusContext statusContext;

    public NetworkStatus(NetworkStatusContext statusContext) {
        this.statusContext = statusContext;
        totalRtt = new RTTCalcData(statusContext);
    }

    @Override
    public long getTimestamp() {
        return startTime;
    }

    @Override
    public void onEvicted() {

    }

    public void recordEvent(String eventKey) {
        getOrCreateRtt(eventKey).recordFailure();
        totalRtt.recordFailure();
    }

    public void recordData(RTTCalcData data, String key) {
        getOrCreateRtt(key).merge(data);
        // Compares the total's score before and after the merge, so listeners fire only on a real
        // change, such as GREAT (1) to POOR (-1).
        final int oldScore = totalRtt.score;
        totalRtt.merge(data);
        final int newScore = totalRtt.score;
        if (oldScore != newScore) {
            // Notifies through the sample's own context rather than this slice's statusContext
            // field.
            data.statusContext.onScoreChanged(oldScore, newScore);
        }
    }

    public final RTTCalcData getOrCreateRtt(String key) {
        // Null keys share the DEFAULT_KEY bucket.
        if (key == null) {
            key = DEFAULT_KEY;
        }
        final RTTCalcData data;
        if (rttByKey.containsKey(key)) {
            data = rttByKey.get(key);
        } else {
            data = new RTTCalcData(statusContext);
            rttByKey.put(key, data);
        }
        return data;
    }
}
