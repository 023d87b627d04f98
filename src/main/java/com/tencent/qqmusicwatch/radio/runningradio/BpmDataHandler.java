/*
 * Queue operations and BPM calculation that BpmHandler invokes when its messages are processed.
 */
package com.tencent.qqmusicwatch.radio.runningradio;

import android.os.Bundle;

public interface BpmDataHandler {

    void addZeroData();// 添加一个零的BPM数据

    void addBpmData(Bundle extra);// 添加一个BPM数据

    void removeOldestData();// 移除最早的BPM数据

    float calculateBpm();// 计算出当前的BPM值

}
