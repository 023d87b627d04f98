/*
 * Request envelope holding an Event and an optional list of CapabilityContext entries. The
 * constructor leaves context null until setContext is called. toString writes each context and the
 * event as Gson JSON. getEventString gives the shorter namespace and name form from the event's
 * own toString.
 */
package com.tencent.ai.tvs.core.data;

import com.tencent.ai.tvs.util.JsonParser2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class TVSRequest implements Serializable {
    /**
     * Stays null unless setContext is called.
     */
    public ArrayList<CapabilityContext> context;
    public Event event;

    public TVSRequest(Event e) {
        this.event = e;
    }

    private void setEvent(Event event) {
        this.event = event;
    }

    private ArrayList<CapabilityContext> getContext() {
        return this.context;
    }

    public final Event getEvent() {
        return this.event;
    }

    public final void setContext(ArrayList<CapabilityContext> context) {
        this.context = context;
    }

    public final String getEventString() {
        return this.event != null?this.event.toString():"null";
    }

    @Override
    public String toString() {
        Iterator<CapabilityContext> iterator;
        StringBuilder builder = new StringBuilder();
        builder.append("context - ");
        // A null context prints "null, ", while an empty list prints nothing between the two
        // labels. Two entries print as "context - json1" newline "json2" newline "event - ...".
        if(context != null) {
            iterator = context.iterator();

            while(iterator.hasNext()) {
                CapabilityContext capabilityContext = iterator.next();
                builder.append(JsonParser2.getInstance().gson.toJson(capabilityContext));
                builder.append("\n");
            }
        } else {
            builder.append("null, ");
        }

        builder.append("event - ");

        // Because Gson serializes the event, its transient consumed flag is left out.
        builder.append(this.event != null?JsonParser2.getInstance().gson.toJson(this.event):"null");

        return builder.toString();
    }
}
