/*
 * Process-wide singleton mapping a frequency to its recorded time, kept in insertion order.
 */
package com.tencent.tmachine.trace.cpu.data;

import java.util.LinkedHashMap;

public class TimeInState {
    public static final TimeInState INSTANCE = new TimeInState();

    public final LinkedHashMap<Long, Long> timeMap = new LinkedHashMap<>();

    public long getTotalTime() {
        long total = 0;
        for (long v : timeMap.values()) {
            // Each stored value is scaled by ten, so times of 3 and 5 give a total of 80.
            total += v * 10;
        }
        return total;
    }

    public long getTimeOf(long freq) {
        Long v = timeMap.get(freq);
        // A frequency that was never set counts as 0. setTime replaces any earlier value.
        return v == null ? 0 : v;
    }

    public void setTime(long freq, long time) {
        timeMap.put(freq, time);
    }

}
