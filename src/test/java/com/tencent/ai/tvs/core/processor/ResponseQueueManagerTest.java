/*
 * Checks how ResponseQueueManager pairs Speak directives with audio named by Content-ID. Two
 * directives wait and only the second one's audio arrives. The end of parsing then gives up on the
 * first without taking the second's audio from it.
 */
package com.tencent.ai.tvs.core.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.tvs.capability.speechsynthesizer.data.SpeechMessageBody;
import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.tvsinterface.AudioQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/** Speech directives wait for their audio; at the end of the answer a missing audio is given up on, the others keep theirs. */
@RunWith(RobolectricTestRunner.class)
public class ResponseQueueManagerTest {

    /**
     * The url "cid:<id>" ties the speech to the audio part with that Content-ID, and parsePayload
     * turns the payload into a SpeechMessageBody.
     */
    private static TVSResponse speak(String cid) throws Exception {
        TVSResponse response = new TVSResponse();
        response.directive = new Directive(new DialogHeader("SpeechSynthesizer", "Speak", "d1"), "{\"url\":\"cid:" + cid + "\"}");
        response.directive.parsePayload();
        return response;
    }

    @Test
    public void missingAudioOfOneSpeechLeavesTheNextSpeechItsAudio() throws Exception {
        SessionIdHolder session = new SessionIdHolder();
        // Matches both the directives' dialogRequestId and the mark passed to onParseFinished.
        session.sessionId = "d1";
        LinkedList<TVSResponse> dialogQueue = new LinkedList<>();
        ResponseQueueManager manager = new ResponseQueueManager(session, dialogQueue, new LinkedList<TVSResponse>());
        TVSResponse first = speak("a");
        TVSResponse second = speak("b");
        AudioQueue audio = new AudioQueue();

        manager.handleDirective(first);
        manager.handleDirective(second);
        manager.handleAudioStream(new Utterance("b", audio));
        // At the end of the answer the first speech, still without audio, gets an audio content
        // marked finished, and both speeches reach the dialog queue.
        manager.onParseFinished("d1");

        assertEquals(2, dialogQueue.size());
        assertTrue(((SpeechMessageBody) first.directive.body).audioContent.finished);
        assertSame(audio, ((SpeechMessageBody) second.directive.body).audioContent);
    }
}
