/*
 * Checks that a TransparentMessage directive from the TvsPushInterface namespace is routed by each
 * message's type to the handler registered under that type. The capability is built over a
 * RequestSender proxy whose every call returns null, and the directive body is filled in by hand
 * rather than parsed from JSON.
 */
package com.tencent.ai.tvs.capability.push;

import static org.junit.Assert.assertEquals;

import com.tencent.ai.tvs.capability.push.data.TransparentMessageMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** A pushed message reaches the handler registered for its type. */
@RunWith(RobolectricTestRunner.class)
public class PushCapabilityTest {

    @Test
    public void pushedMessageReachesItsHandler() throws Exception {
        PushCapability push = new PushCapability((RequestSender) Proxy.newProxyInstance(
                RequestSender.class.getClassLoader(), new Class<?>[]{RequestSender.class}, (p, m, a) -> null), null);
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] calls = {0};
        push.registerHandler("news", () -> calls[0]++);
        TransparentMessageMessageBody.TransparentMessage message = new TransparentMessageMessageBody.TransparentMessage();
        message.type = "news";
        message.token = "t1";
        TransparentMessageMessageBody body = new TransparentMessageMessageBody();
        body.messages = Collections.singletonList(message);
        // The payload text is empty because the body is assigned directly a few lines below.
        Directive directive = new Directive(new DialogHeader("TvsPushInterface", "TransparentMessage", "d1"), "");
        directive.body = body;
        // One message of type "news" should give exactly one handler call.
        push.handleDirective(directive, false, null);
        assertEquals(1, calls[0]);
    }
}
