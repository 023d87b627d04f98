/*
 * Holds network scores for one time slot, both per tag and summed in totalStats, and merges each
 * result into both. A null tag is filed under a default tag, and a tag's NetworkScore is created
 * on first use. getTime gives startTime for CycleHistory.Expirable, and expiry does nothing.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.CycleHistory;
import com.tencent.qqmusic.module.common.network.stats.NetworkScore;
import com.tencent.qqmusic.module.common.network.stats.TimeWindow;

import java.util.HashMap;
import java.util.Map;

public final class NetworkStatusSample extends TimeWindow implements CycleHistory.Expirable
{
    private static final String DEFAULT_TAG = "NetworkStatus";

    public final Map<String, NetworkScore> tagStats = new HashMap<>();         /* 按标签记录的指标 */
    public final NetworkScore totalStats = new NetworkScore();                   /* 时间段内总的指标 */

    private void mergeStats(NetworkScore item, String tag)
    {
        getTagStats(tag).merge(item);
        totalStats.merge(item);
    }

    private void clearTag(String tag)
    {
        // Records a failure in both the tag's score and the total; nothing is removed.
        getTagStats(tag).recordFailure();
        totalStats.recordFailure();
    }

    private NetworkScore getTagStats(String tag)
    {
        if (tag == null)
        {
            tag = DEFAULT_TAG;
        }

        if (tagStats.containsKey(tag))
        {
            return tagStats.get(tag);
        }

        NetworkScore scoreStats = new NetworkScore();
        tagStats.put(tag, scoreStats);
        return scoreStats;
    }

    @Override
    public long getTime()
    {
        return startTime;
    }

    @Override
    public void onExpire()
    {
    }

}
