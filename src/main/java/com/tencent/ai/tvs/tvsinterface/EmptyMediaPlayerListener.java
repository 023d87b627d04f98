/*
 * Gives a no-op body for each IMediaPlayerListener callback, so a subclass overrides only the
 * events it cares about.
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 播放事件监听的空实现。便于具体实现监听器时参考
 */
public class EmptyMediaPlayerListener implements IMediaPlayerListener {

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStart(String uri) {

    }

    /**
     * Errors reaching this listener are dropped unless a subclass overrides this method.
     */
    @Override
    public void onError(String uri, String error, ErrorType errorType) {

    }

    @Override
    public void onProgress(String uri, long progressMilliseconds) {

    }

    @Override
    public void onPause(String uri) {

    }

    @Override
    public void onResume(String uri) {

    }

    @Override
    public void onStop(String uri) {

    }

    @Override
    public void onSeek(String uri) {

    }

    @Override
    public void onBuffer(String uri) {

    }

    @Override
    public void onCompletion(String uri) {

    }

    @Override
    public void onSwitch(String uri) {

    }

}
