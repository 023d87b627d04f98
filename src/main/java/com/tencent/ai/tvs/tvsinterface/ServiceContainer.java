package com.tencent.ai.tvs.tvsinterface;

/**
 * A container for the app to inject its own implementations into the SDK.
 *
 */
public interface ServiceContainer {

    /**
     * Returns the global configurations of TVS SDK.
     *
     * @return configs
     */
    CapabilityConfig getConfig();

    /**
     * Returns a player which will be used to play music.
     * @return The media player to play music.
     */
    IMediaPlayer getMusicPlayer();


    /**
     * Returns a player which will be used to play tts.
     * @return The media player to play tts.
     */
    IMediaPlayer getTtsPlayer();


    /**
     * Returns a player which will be used to play alarm.
     * @return The media player to play alarm.
     */
    IMediaPlayer getAlarmPlayer();


    /**
     * Returns a player which will be used to play ring.
     * @return The media player to play ring.
     */
    IMediaPlayer getRingPlayer();


    /**
     * A service which will access to Alerts.
     *
     * @return the alert callbacks
     */
    AlertCallbacks getAlertManager();

    /**
     * The notifier instance in client side.
     *
     * @return notifier
     */
    Notifier getNotifier();

    /**
     * Returns the data store instance.
     *
     * @return data store instance
     */
    DataStore getDataStore();

    /**
     * Get the device identity.
     * @return the device id.
     */
    String getDeviceId();

    /**
     * Playback control for music, alongside the separate music, TTS, alarm and ring player
     * getters.
     */
    MediaPlayerControl getMediaControl();

}
