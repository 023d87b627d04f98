/*
 * Checks two paths for music commands. ExternalMediaControlCapability passes directives to the
 * app's MediaPlayerControl and tells its AudioCommonListener when playback starts and stops.
 * PlaybackControllerCapability turns next and previous actions into command events sent to the
 * server. Both use recorder proxies that log each call into the shared calls list.
 */
package com.tencent.ai.tvs.capability.externalmediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.ai.tvs.capability.audiocommon.AudioCommonListener;
import com.tencent.ai.tvs.capability.playbackcontroller.PlaybackControllerCapability;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.tvsinterface.MediaPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The music command a semantic result ends in: directive -> the app's player, or a command event to the server. */
@RunWith(RobolectricTestRunner.class)
public class ExternalMediaControlCapabilityTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each log entry is the method name, with the first argument appended after a colon when that
     * argument is an Event. Returns are false, 0L or null, so methods returning boolean or long
     * get a usable primitive instead of a null that cannot be unboxed.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName() + (a != null && a.length > 0 && a[0] instanceof Event ? ":" + a[0] : ""));
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == long.class ? 0L : null;
        }));
    }

    private static Directive directive(String name) throws Exception {
        Directive d = new Directive(new DialogHeader("TvsExternalMediaControl", name, "d1"), "{}");
        d.parsePayload();
        return d;
    }

    @Test
    public void directivesDriveTheAppPlayerAndReportStartAndStop() throws Exception {
        ExternalMediaControlCapability capability =
                new ExternalMediaControlCapability(recorder(MediaPlayerControl.class), null, null);
        final List<String> life = new ArrayList<>();
        capability.setAudioCommonListener(new AudioCommonListener() {
            @Override public void onStarted(Capability c) { life.add("started"); }
            @Override public void onStopped(Capability c) { life.add("stopped"); }
        });
        // Unknown adds no player call. Across the six directives, the listener hears exactly one
        // start and one stop.
        for (String name : new String[]{"Play", "Next", "Previous", "Pause", "Unknown", "Stop"}) {
            capability.handleDirective(directive(name), true, null);
        }
        assertEquals(java.util.Arrays.asList("play", "next", "previous", "pause", "stop"), calls);
        assertEquals(java.util.Arrays.asList("started", "stopped"), life);
    }

    @Test
    public void nextAndPreviousSendCommandEventsToTheServer() {
        PlaybackControllerCapability controller = new PlaybackControllerCapability(recorder(RequestSender.class), null);
        controller.performAction(PlaybackControllerCapability.PlaybackAction.NEXT, null);
        controller.performAction(PlaybackControllerCapability.PlaybackAction.PREVIOUS, null);
        // sendEventAndWait is called once per action and is logged with the event's text form.
        assertEquals(java.util.Arrays.asList("sendEventAndWait:PlaybackController, NextCommandIssued", "sendEventAndWait:PlaybackController, PreviousCommandIssued"), calls);
        // assertSame compares the name string by identity, not only by equal text.
        assertSame("PlaybackController", controller.getName());
    }
}
