package com.tencent.ai.tvs.capability.audiocommon;

import com.tencent.ai.tvs.core.capabilities.Capability;

//通用播放器监听器
public interface AudioCommonListener {
    /**
     * Capability Started related callback
     *
     * @param capability capability.
     */
    void onStarted(Capability capability);

    /**
     * Capability Stopped related callback
     *
     * @param capability capability
     */
    void onStopped(Capability capability);
}
