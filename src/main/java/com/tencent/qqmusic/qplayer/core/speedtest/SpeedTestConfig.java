package com.tencent.qqmusic.qplayer.core.speedtest;

import java.util.Collections;
import java.util.List;

/**
 * Settings of one speed test: the delay bounds (milliseconds, ascending) that
 * SpeedTest.findIndexInRange sorts measured time costs into.
 */
public class SpeedTestConfig {
    public List<Integer> sortedDelayConfig = Collections.emptyList();
}
