/*
 * Checks that Directive.parsePayload picks the body class from the header's namespace and name.
 * AudioPlayer.Play fills a PlayMessageBody, and a name with no class of its own falls back to a
 * bare MessageBody.
 */
package com.tencent.ai.tvs.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.ai.tvs.capability.audioplayer.data.PlayMessageBody;

import org.junit.Test;

/** A semantic result arrives as directives; the payload becomes the command body of its capability. */
public class DirectiveTest {

    @Test
    public void playDirectivePayloadBecomesPlayCommand() throws Exception {
        // The payload nests the stream under audioItem, and its offsetInMilliseconds must come out
        // as the long 1500.
        Directive directive = new Directive(new DialogHeader("AudioPlayer", "Play", "dlg-1"),
                "{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\"a1\",\"stream\":"
                        + "{\"url\":\"http://127.0.0.1/s.mp3\",\"token\":\"tok-9\",\"offsetInMilliseconds\":1500}}}");
        directive.parsePayload();
        PlayMessageBody play = (PlayMessageBody) directive.getBody();
        assertSame(PlayMessageBody.PlayBehavior.REPLACE_ALL, play.playBehavior);
        assertEquals("tok-9", play.audioItem.stream.token);
        assertEquals("http://127.0.0.1/s.mp3", play.audioItem.stream.url);
        assertEquals(1500L, play.audioItem.stream.offsetInMilliseconds);
    }

    @Test
    public void unregisteredDirectiveGetsPlainBody() throws Exception {
        Directive directive = new Directive(new DialogHeader("AudioPlayer", "Unknown", "dlg-2"), "{\"x\":1}");
        directive.parsePayload();
        // The exact class is compared, so a subclass of MessageBody would fail.
        assertEquals(MessageBody.class, directive.getBody().getClass());
    }
}
