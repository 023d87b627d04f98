/*
 * Declares reading a traffic ratio and recording a size.
 */
package com.tencent.qqmusic.openapisdk.business_common.network.traffic;

/**
 * 流量内部接口
 */
public interface TrafficApiInner {

    float getTrafficRatio();

    void recordTraffic(long size);
}
