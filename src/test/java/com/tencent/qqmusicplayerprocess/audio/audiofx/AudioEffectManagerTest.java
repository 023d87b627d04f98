/*
 * Registers the feature-analysis builder with an AudioEffectManager and creates a listener for
 * that builder's effect key from an empty Bundle. It then checks that getListeners for the same
 * key returns that listener.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.soundfix.audiofeatureanalyzer.AudioFeatureAnalyzeBuilder;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectManagerTest {

    /** The service detaches a disabled module's listeners through getListeners. */
    @Test
    public void createdListenerIsReportedForItsModule() {
        AudioEffectManager manager = new AudioEffectManager(RuntimeEnvironment.getApplication());
        manager.registerBuilder(new AudioFeatureAnalyzeBuilder(), true);
        IAudioListener listener = manager.createAudioListener(AudioFeatureAnalyzeBuilder.EFFECT_KEY, new Bundle());
        // List equality means the result must hold this listener and nothing else; an extra or
        // different listener fails.
        assertEquals(Collections.singletonList(listener), manager.getListeners(AudioFeatureAnalyzeBuilder.EFFECT_KEY));
    }
}
