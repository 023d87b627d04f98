/*
 * Handles System directives and reports user inactivity: a one-thread scheduler sends a
 * UserInactivityReport event every hour with the seconds since lastActivityTime, which a
 * ResetUserInactivity directive moves back to now. Directives are dispatched by header name, and
 * an unknown name raises TVSDirectiveException. sendExceptionEncountered and sendSynchronizeState
 * build events and hand them to mChannelConfig, and onDeactivate stops the scheduler and clears
 * the error listeners.
 */
package com.tencent.ai.tvs.capability.system;

import com.tencent.ai.tvs.capability.system.data.EndPointMessageBody;
import com.tencent.ai.tvs.capability.system.data.ExceptionEncounteredMessageBody;
import com.tencent.ai.tvs.capability.system.data.TVSExceptionMessageBody;
import com.tencent.ai.tvs.capability.system.data.UserInactivityMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.tvsinterface.ErrorCallback;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SystemCapability which has below responsibilities:
 * 1. handle "System" namespace directives, such as "ThrowException", "SetEndpoint", "ResetUserInactivity".
 * 2. report "UserInactivityReport" event every one hour.
 * 3. report "ExceptionEncountered" event.
 * 4. report "SynchronizeState" event.
 */
public final class SystemCapability extends Capability {

    /**
     * One thread is enough for the single periodic report task.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Epoch seconds of the last user activity; atomic because the scheduler thread reads it while
     * directive handling may reset it.
     */
    AtomicLong lastActivityTime;
    private final List<ErrorCallback> listeners;

    public SystemCapability(RequestSender channel, Capability.CapabilityHost host) {
        super("System", channel, host);

        // Runs on the scheduler thread and sends through the constructor's channel argument; e.g.
        // activity at 1000 s and a run at 4600 s reports 3600.
        final Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                final long nowInSec = nowInSeconds();
                final long inActiveTime = nowInSec - lastActivityTime.get();
                channel.sendEvent(buildUserInactivityEvent(inActiveTime));
            }
        };
        // report user inactivity every one hour.
        lastActivityTime = new AtomicLong(nowInSeconds());
        // The first report comes one hour after construction, then one per hour; lastActivityTime
        // is assigned just before scheduling, so the task never reads it as null.
        scheduler.scheduleAtFixedRate(reportTask, 1, 1, TimeUnit.HOURS);

        listeners = Collections.synchronizedList(new ArrayList<ErrorCallback>());
    }

    /**
     * The header pairs mName with UserInactivityReport; the body carries the idle seconds.
     */
    private Event buildUserInactivityEvent(long inActiveTime) {
        final UUIDHeader header = new UUIDHeader(mName, "UserInactivityReport");
        final MessageBody body = new UserInactivityMessageBody(inActiveTime);
        return new Event(header, body);
    }

    private void notifyEndPoint(EndPointMessageBody directive) {
        for (ErrorCallback listener : listeners) {
        }
    }

    private void notifyTvsException(TVSExceptionMessageBody directive) {
        for (ErrorCallback listener : listeners) {
        }
    }

    private void handleEndPointDirective(Directive directive) {
        EndPointMessageBody body;
        if (directive.body instanceof EndPointMessageBody) {
            body = (EndPointMessageBody) directive.body;
            notifyEndPoint(body);
        }
    }

    private void handleExceptionDirective(Directive directive) {
        TVSExceptionMessageBody body;
        if (directive.body instanceof TVSExceptionMessageBody) {
            body = (TVSExceptionMessageBody) directive.body;
            notifyTvsException(body);
        }
    }

    private void resetInactivity() {
        // Moving the mark to now makes the next hourly report count from this moment.
        lastActivityTime.set(nowInSeconds());
    }

    private static long nowInSeconds() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public CapabilityContext getContext() {
        return null;
    }

    @Override
    public void handleDirective(Directive directive, boolean firstAttempt,
                                 ErrorListener errorListener) throws TVSDirectiveException {
        final String name = directive.header.name;
        // Dispatch is by header name only; for SetEndpoint and ThrowException a body of another
        // type is ignored without error.
        if ("ResetUserInactivity".equals(name)) {
            resetInactivity();
        } else if ("SetEndpoint".equals(name)) {
            if (directive.body instanceof EndPointMessageBody) {
                EndPointMessageBody body = (EndPointMessageBody) directive.body;
                for (ErrorCallback listener : listeners) {
                }
            }
        } else if ("ThrowException".equals(name)) {
            if (directive.body instanceof TVSExceptionMessageBody) {
                TVSExceptionMessageBody body = (TVSExceptionMessageBody) directive.body;
                for (ErrorCallback listener : listeners) {
                }
            }
        } else {
            // Any other name, including null, is rejected as unsupported.
            throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                    "system cannot handle this directive");
        }
    }

    /**
     * Should be called when encountered an exception handling a directive
     *
     * @param unparsedDirective Current unparsed directive.
     * @param type              The type of error.
     * @param message           Additional message detailing the error.
     */
    public final void sendExceptionEncountered(String unparsedDirective,
                                               TVSDirectiveException.ExceptionType type,
                                               String message) {
        final UUIDHeader header = new UUIDHeader(mName, "ExceptionEncountered");
        // The body nests type and message in an ErrorDetail beside the raw directive text, and the
        // event is passed to mChannelConfig.sendEventAndWait with a null second argument.
        final MessageBody mBody = new ExceptionEncounteredMessageBody(unparsedDirective, type, message);
        final Event evnet = new Event(header, mBody);
        mChannelConfig.sendEventAndWait(evnet, null);
    }

    /**
     * Sends a "SynchronizeState" event.
     */
    public final void sendSynchronizeState() {
        final UUIDHeader header = new UUIDHeader(mName, "SynchronizeState");
        // An empty MessageBody is sent, and nothing is sent at all when mChannelConfig is null.
        final MessageBody messageBody = new MessageBody();
        final Event event = new Event(header, messageBody);
        if (null != mChannelConfig) {
            mChannelConfig.sendEventAndWait(event, null);
        }
    }

    @Override
    public final void onDeactivate() {
        if (!scheduler.isShutdown()) {
            // shutdownNow cancels the hourly report; a shut-down executor accepts no new tasks, so
            // reports do not resume on this instance.
            scheduler.shutdownNow();
        }
        listeners.clear();
    }
}
