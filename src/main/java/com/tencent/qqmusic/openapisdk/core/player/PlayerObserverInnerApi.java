/*
 * Lets a caller make the player module send an event together with an error code.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public interface PlayerObserverInnerApi {

    // 主动让播放器模块发出事件
    boolean dispatchPlayerEvent(int event, int errorCode);

}
