/*
 * Maps a NetworkScore's counts and speed to a NetworkStatusLevel, writes that level back into the
 * score, and gives a level's printable name.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.NetworkScore;

public final class StatusEvaluator
{
    public static int evaluate(NetworkScore scoreStats)
    {
        int score;

        // The branch order matters: no failures is checked first, then more than 10 consecutive
        // failures, then failures outnumbering successes or any current failure streak. E.g. 3
        // failures and 10 successes with no streak give INSTABILITY, a streak of 2 gives POOR, and
        // a streak of 11 gives DISABLED.
        if (scoreStats.failureCount == 0)
        {
            if (scoreStats.successCount == 0 || scoreStats.getDownSpeed() < 1024)
            {
                score = NetworkStatusLevel.GREAT;
            }
            else
            {
                score = NetworkStatusLevel.BEST;
            }
        }
        else if (scoreStats.consecutiveFailures > 10)
        {
            score = NetworkStatusLevel.DISABLED;
        }
        else if (scoreStats.failureCount > scoreStats.successCount || scoreStats.consecutiveFailures > 0)
        {
            score = NetworkStatusLevel.POOR;
        }
        else
        {
            score = NetworkStatusLevel.INSTABILITY;
        }

        scoreStats.score = score;
        return score;
    }

    public static String levelName(@NetworkStatusLevel int level)
    {
        switch (level)
        {
            case NetworkStatusLevel.DISABLED:
                return "DISABLED";

            case NetworkStatusLevel.POOR:
                return "POOR";

            case NetworkStatusLevel.INSTABILITY:
                return "INSTABILITY";

            case NetworkStatusLevel.GREAT:
                return "GREAT";

            case NetworkStatusLevel.BEST:
                return "BEST";

            default:
                // Any value outside the five levels ends up here.
                return "UNKNOW";
        }
    }

}
