package com.tencent.ai.tvs.tvsinterface;

import com.tencent.ai.tvs.capability.alerts.data.Alert;

import java.util.List;

/**
 * Callbacks for alerts
 *
 */
public interface AlertCallbacks {

    /**
     * The two nested listeners are separate contracts. Implementing AlertCallbacks does not
     * require either of them.
     */
    interface AlertListener {
        /**
         * This method can be used to define the local actions to take when alerts are received
         * @param alert Metadata about the alerts
         */
        void onAlertsReceived(List<Alert> alert);

        /**
         * This method can be used to define the local actions to take after the alerts are cleared
         */
        void onAlertsCleared();
    }

    /**
     * Brackets the audible playback of one alert. onPlaybackStop follows the start of that same
     * alert.
     */
    interface PlaybackListener {
        /**
         * This method can be used to define the local actions to take when an alert begins
         */
        void onPlaybackStart();

        /**
         * This method can be used to define the local actions to take after an alert has played
         */
        void onPlaybackStop();
    }

    /**
     * This method defines the programmatic actions to take when an alert starts
     */
    void onAlertStart();

    /**
     * This method defines the programmatic actions to take when an alert stops
     */
    void onAlertStop();

    /**
     * This method defines the programmatic actions to take when an alert fails
     */
    void onAlertError();
}
