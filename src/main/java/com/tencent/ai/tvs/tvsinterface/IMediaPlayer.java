package com.tencent.ai.tvs.tvsinterface;

import java.io.InputStream;

/**
 * 本接口用为为业务封装一个能播放音/视频播放器，以便播放远端media。
 * <p/>
 * This interface defines the API of media player. The media player is used to play audio or video
 * data.
 */
public interface IMediaPlayer {

    /**
     * Tells the player whether a source is audio or video. getMode returns "Audio" or "Video".
     */
    enum PlayerMode {
        AUDIO_MODE("Audio"),
        VIDEO_MODE("Video");

         private String mode;

         PlayerMode(String mode) {
             this.mode = mode;
         }

         public final String getMode() {
             return mode;
         }
     }

    /**
     * Describes what to play. Exactly one of text, inputStream or queue is set by each
     * constructor.
     */
    final class MediaSource {
        public String name;
        public AudioQueue queue;
        public InputStream inputStream;
        public boolean streaming;
        public String text;
        /**
         * Every constructor except the three-argument one keeps AUDIO_MODE.
         */
        public PlayerMode mode = PlayerMode.AUDIO_MODE;

        /**
         * Non-streaming source: text is the url to play.
         */
        public MediaSource(String name, String text) {
            this.name = name;
            this.text = text;
            this.streaming = false;
        }

        public MediaSource(String name, String text, PlayerMode mode) {
            this.name = name;
            this.text = text;
            this.streaming = false;
            this.mode = mode;
        }

        /**
         * Only this constructor sets streaming to true.
         */
        public MediaSource(String name, InputStream inputStream) {
            this.name = name;
            this.inputStream = inputStream;
            this.streaming = true;
        }

        /**
         * streaming stays false and text stays null here, so toString returns null for a queue
         * source.
         */
        public MediaSource(String name, AudioQueue queue) {
            this.name = name;
            this.queue = queue;
        }

        @Override
        public final String toString() {
            // Streaming sources print "stream"; every other source prints its text.
            if (streaming) return "stream";
            else return text;
        }
    }

    /**
     * 设置播放资源。具体请参考 {@link MediaSource}。
     * <p/>
     * Set the media source.
     * If {@link MediaSource#streaming} is true, the media data is read from a stream.
     * Otherwise the {@link MediaSource#text} should be used as the url.
     * The media player must generate proper callbacks so the caller can take action
     * for different scenarios. See {@link IMediaPlayerListener}.
     *
     * @param mediaSource the media source
     */
    void setSource(MediaSource mediaSource);

    /**
     * 播放资源<p/>
     * Play the previous set media source.
     *
     * @param uri the media identity
     */
    void play(String uri);

    /**
     * 从offset处播放资源<p/>
     * Play the previous set media source from an offset.
     *
     * @param uri    the media url to play
     * @param offset offset in milliseconds at which to start playing
     */
    void playFrom(String uri, int offset);

    /**
     * cancel指定的uri播放行为。
     * Cancel the playing or paused behavior of uri.
     *
     * @param uri the uri
     */
    void cancelPlay(String uri);

    /**
     * 设置播放资源。以url标识。
     * Set the url to play.
     * @param uri        the full url of the resource.
     */
    void setUrl(String uri);

    /**
     * 准备播放资源。
     * Prepare the playing of the uri.
     * @param uri    the url
     */
    void prepare(String uri);

    /**
     * 是否播放器处于播放状态.
     * Check whether this player is in playing state.
     * @return true if the player is playing, false if the player is not playing.
     */
    boolean isPlaying();

    /**
     * 获取当前播放的进度.
     * Get the play progress value in milliseconds of the player.
     * @return the progress.
     */
    long getPosition();

    /**
     * 获取当前播放的总时长.
     * Get the whole duration in milliseconds of the player to play the media data.
     * @return  the duration.
     */
    long getDuration();

    /**
     * 添加播放监听器
     * Add an IMediaPlayerListener to this player
     * @param listener the IMediaPlayerListener
     */
    void addListener(IMediaPlayerListener listener);

    /**
     * 移除一个已有的监听器
     * Remove an IMediaPlayerListener from this player
     * @param listener the IMediaPlayerListener to remove
     */
    void removeListener(IMediaPlayerListener listener);

}
