package com.tencent.qqmusic.module.common.network.base;

/** Something that lasts from startTime to endTime (wall-clock ms; 0 while unset). */
public class IntervalData {
    public long startTime;
    public long endTime;
}
