/*
 * Callback contract that receives a play statistics object for collection.
 */
package com.tencent.qqmusicsdk.player.playermanager;

/**
 * 接收播放统计数据
 */
public interface PlayInfoStaticCollector {

    void collect(PlayInfoStatistic playInfoStatistic);
}
