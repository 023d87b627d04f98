/*
 * Declares a single callback that receives one analyzed audio feature.
 */
package com.tencent.qqmusic.openapisdk.soundfix;

import com.tencent.qqmusic.supersound.SSAudioFeature;

public interface IAudioFeatureListener {
    void onAudioFeature(SSAudioFeature feature);
}
