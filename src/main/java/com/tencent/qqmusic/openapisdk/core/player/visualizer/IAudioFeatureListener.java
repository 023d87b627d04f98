/*
 * Receives AudioFeature values; copyFeature can detach their spectrum arrays for keeping.
 */
package com.tencent.qqmusic.openapisdk.core.player.visualizer;

public interface IAudioFeatureListener {
    void onAudioFeature(AudioFeature audioFeature);
}
