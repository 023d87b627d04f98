/*
 * Runs AudioInputThread against a CircularBuffer with a proxy listener that blocks inside
 * onAudioData. A second recognition is started while that delivery is held. After release, the
 * listener must still receive the type value 3, which the test takes as the forced end of the
 * first recognition.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.audio;

import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.vdpsvoiceinput.b.CircularBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A new recognition started while the last one had speech still delivers that one's end. */
@RunWith(RobolectricTestRunner.class)
public class AudioInputThreadTest {

    @Test
    public void restartDeliversForcedEnd() throws Exception {
        // The delivery thread fills this list and the test thread reads it, so a thread-safe list
        // is used.
        List<Object> types = new CopyOnWriteArrayList<>();
        CountDownLatch speech = new CountDownLatch(1);
        CountDownLatch resume = new CountDownLatch(1);
        AudioInputThread thread = new AudioInputThread();
        CircularBuffer buffer = new CircularBuffer(160000);
        thread.init(buffer, null);
        thread.setListener((AudioInput.AudioInputListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AudioInput.AudioInputListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onAudioData")) {
                        types.add(a[2]);
                        speech.countDown();
                        resume.await(); // holds the delivery thread, so the forced end stays queued
                    }
                    // Listener methods returning int get 0, because unboxing a null would throw.
                    return m.getReturnType() == int.class ? 0 : null;
                }));
        thread.startRecognition(null);
        buffer.write(new byte[2048]);
        assertTrue(speech.await(5, TimeUnit.SECONDS));
        thread.startRecognition(null);
        resume.countDown();
        // Polls up to 50 × 100 ms, about five seconds.
        for (int i = 0; i < 50 && !types.contains(3); i++) Thread.sleep(100);
        thread.release();
        assertTrue(types.toString(), types.contains(3));
    }
}
