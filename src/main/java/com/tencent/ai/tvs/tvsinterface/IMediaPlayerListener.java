package com.tencent.ai.tvs.tvsinterface;

/**
 * 用于处理底层播放状态回调的接口。
 * <p/>
 * Callbacks interface to be invoked with the playing state.
 * For instance, when error occurs, the register instance of this interface would be called
 * with the error related info.
 */
public interface IMediaPlayerListener {

    /**
     * Each message equals the constant's own name, so getMessage() matches name().
     */
    enum ErrorType {
        MEDIA_ERROR_UNKNOWN("MEDIA_ERROR_UNKNOWN"),
        MEDIA_ERROR_INVALID_REQUEST("MEDIA_ERROR_INVALID_REQUEST"),
        MEDIA_ERROR_SERVICE_UNAVAILABLE("MEDIA_ERROR_SERVICE_UNAVAILABLE"),
        MEDIA_ERROR_INTERNAL_SERVER_ERROR("MEDIA_ERROR_INTERNAL_SERVER_ERROR"),
        MEDIA_ERROR_UNABLE_CONNECT("MEDIA_ERROR_UNABLE_CONNECT"),
        MEDIA_ERROR_INTERNAL_DEVICE_ERROR("MEDIA_ERROR_INTERNAL_DEVICE_ERROR");

        private final String message;

        ErrorType(String message){
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }
    }

    /**
     * 当设置的播放资源已准备完成。
     * <p/>
     * This method would be invoked when {@link IMediaPlayer#setSource(IMediaPlayer.MediaSource)}
     * is called and completes the media preparing.
     */
    void onPrepared();

    /**
     * 当开始播放时回调。
     * <p/>
     * This method would be invoked when the play starts.
     */
    void onStart(String id);

    /**
     * Buffering notification for the media identified by id.
     */
    void onBuffer(String id);

    /**
     * Playback position of that media, in milliseconds.
     */
    void onProgress(String id, long progressMilliseconds);

    /**
     * 当暂停播放。
     * <p/>
     * This method would be invoked when the current playing is interrupted with a pause.
     */
    void onPause(String id);

    /**
     * 当恢复播放。
     * <p/>
     * This method would be invoked when the current playing is resumed.
     */
    void onResume(String id);

    /**
     * 当结束播放。
     * <p/>
     * This method would be invoked when the current playing is stopped.
     */
    void onStop(String id);

    /**
     * 当发生Seek操作。
     * <p/>
     * This method would be invoked when seek the play to new position
     */
    void onSeek(String id);

    /**
     * 当播放完成。
     * This method would be invoked when media completed playback
     */
    void onCompletion(String id);

    /**
     * 当切换播放内容。
     * This method would be invoked when switching playback to new media
     */
    void onSwitch(String id);

    /**
     * 当播放过程中出错。
     * <p/>
     * This method would be invoked when error occurs in the media player with certain reason
     * in the errorType.
     */
    void onError(String uri, String error, ErrorType errorType);
}
