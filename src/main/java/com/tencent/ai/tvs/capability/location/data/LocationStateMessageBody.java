/*
 * Payload carrying a position as longitude then latitude, both doubles, set by the constructor in
 * that order.
 */
package com.tencent.ai.tvs.capability.location.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class LocationStateMessageBody extends MessageBody {
    public double longitude;
    public double latitude;

    public LocationStateMessageBody(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
