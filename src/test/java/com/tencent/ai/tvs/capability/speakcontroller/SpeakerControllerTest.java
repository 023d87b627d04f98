/*
 * Seeds the stored speaker state that a voice mute leaves behind and builds a SpeakerController
 * over a RequestSender proxy that returns null. It then checks that the controller starts muted
 * and that unmuting sets the music stream back to the stored level.
 */
package com.tencent.ai.tvs.capability.speakcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.util.MediaConfig;
import com.tencent.ai.tvs.util.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The voice speaker: a mute set by voice outlives a restart, and unmuting brings the old volume back. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerControllerTest {

    @Test
    public void muteSurvivesRestartAndUnmuteRestoresVolume() {
        // SdkConfig must be initialised before getAppContext is read.
        SdkConfig.init(RuntimeEnvironment.getApplication());
        Context context = SdkConfig.getAppContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The stored state holds the fraction 0.6, its level rounded against the stream maximum,
        // and the mute flag. A maximum of 15 would give round(9.0) = 9.
        MediaConfig.putValue(context, "currentVolume", 0.6F);
        MediaConfig.putValue(context, "currentVolumeLevel", Math.round(max * 0.6F));
        MediaConfig.putValue(context, "isMute", true);
        // The live stream is at 0, so the level checked after unmuting can only come from the
        // stored value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        SpeakerController speaker = new SpeakerController((RequestSender) Proxy.newProxyInstance(
                RequestSender.class.getClassLoader(), new Class<?>[]{RequestSender.class}, (p, m, a) -> null), null);
        // The controller is new, so the muted state it reports must come from the stored flag.
        assertTrue(speaker.isMute());
        speaker.setMute(false);
        assertEquals(Math.round(max * 0.6F), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        speaker.onDeactivate();
    }
}
