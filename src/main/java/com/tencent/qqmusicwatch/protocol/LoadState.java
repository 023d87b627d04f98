/*
 * Named integer codes for idle (0), loading (1) and done (2).
 */
package com.tencent.qqmusicwatch.protocol;

public final class LoadState {
    public final static int     STATE_DONE          = 0x0002;
    public final static int     STATE_IDLE          = 0x0000;
    public final static int     STATE_LOADING       = 0x0001;
}
