package com.tencent.ai.tvs.capability.audiocommon.report;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The played position reported for voice audio: a repeated resume keeps the time already played. */
public class ElapsedTimerTest {

    @Test
    public void repeatedResumeKeepsRunningTime() throws InterruptedException {
        ElapsedTimer timer = new ElapsedTimer();
        timer.resume();
        Thread.sleep(60);
        timer.resume();
        assertTrue(timer.getElapsedMillis() >= 60);
    }
}
