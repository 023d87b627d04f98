package com.tencent.ai.tvs.tvsinterface;

/**
 * 音乐播放控制接口
 */
public interface MediaPlayerControl {

    /***
     * Play the current entry in the play list
     */
    void play();

    /***
     * Pause the player
     */
    void pause();

    /***
     * Stop playback if it is playing.
     */
    void stop();

    /***
     * Move next in the playlist.
     */
    void next();

    /***
     * Move backwards in the playlist.
     */
    void previous();

    /***
     * Will reset the player
     */
    void rewind();

    /***
     * Will release the player.
     */
    void release();

    /***
     * Returns if the player is currently playing
     */
    boolean isPlaying();

    /***
     * Returns the current playing position
     */
    long getPosition();

    /***
     * Store player listener to track state changes
     * @param listener is called when a change in state is detected.
     */
    void addListener(IMediaPlayerListener listener);

    /***
     * Returns a list of current media items
     */
    String[] getPlaylist();

}
