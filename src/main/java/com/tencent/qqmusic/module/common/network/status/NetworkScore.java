/*
 * Int constants for network quality, running from DISABLED (-2) up to BEST (2).
 */
package com.tencent.qqmusic.module.common.network.status;

public @interface NetworkScore {
    int INSTABILITY = 0;
    int GREAT = 1;
    int BEST = 2;
    int POOR = -1;
    int DISABLED = -2;
}
