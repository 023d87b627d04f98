/*
 * Computes send and receive rates from a byte count and the milliseconds elapsed.
 */
package com.tencent.qqmusic.openapisdk.core.traffic;

public interface TrafficApi {
   float getSendRate(long bytes, long elapsedMillis);

   float getReceiveRate(long bytes, long elapsedMillis);
}
