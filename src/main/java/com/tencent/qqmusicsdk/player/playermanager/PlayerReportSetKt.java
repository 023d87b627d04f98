/*
 * Maps a player instance to the integer type reported for it, by its class and, for data-source
 * players, by the p2pPlay extra.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import org.jetbrains.annotations.Nullable;

public final class PlayerReportSetKt {

    /**
     * 获取播放器对应的最终上报类型
     *
     * @param aPlayer {@link APlayer}
     */
    public static final int getPlayerReportType(@Nullable APlayer aPlayer) {

        // The first instanceof that matches wins and null matches none, so null gives 0. The
        // values equal SongType's TYPE_LOCAL, TYPE_URL, TYPE_DATA_SOURCE and TYPE_DATA_SOURCE_P2P.
        int reportType = 0;
        if (aPlayer instanceof LocalPlayer) {
            reportType = 1;
        } else if (aPlayer instanceof UrlPlayer) {
            reportType = 4;
        } else if (aPlayer instanceof DataSourcePlayer) {
            reportType = 5;
            boolean isP2PPlay = ((DataSourcePlayer) aPlayer).getPlayArgs().extras.getBoolean("p2pPlay", false);
            if (isP2PPlay) {
                reportType = 6;
            }
        }

        return reportType;

    }

}
