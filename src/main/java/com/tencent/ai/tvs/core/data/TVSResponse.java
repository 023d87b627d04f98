/*
 * One parsed response part wrapping a Directive. Its id and its first, last and down-channel marks
 * are transient, so only directive is serialized. Those marks are set after construction through
 * the setters and mark methods.
 */
package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

public class TVSResponse implements Serializable {
    public transient String id;
    public transient boolean downChannel;
    public transient boolean last;
    public transient boolean first;
    /**
     * The only field kept by serialization; it may be null, which toString handles.
     */
    public Directive directive;

    private boolean isDownChannel() {
        return this.downChannel;
    }

    public final Directive getDirective() {
        return this.directive;
    }

    public final void setDirective(Directive directive) {
        this.directive = directive;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setDownChannel(boolean downChannel) {
        this.downChannel = downChannel;
    }

    public final void markLast(boolean last) {
        this.last = last;
    }

    public final boolean isLast() {
        return this.last;
    }

    public final void markFirst(boolean first) {
        this.first = first;
    }

    public final boolean isFirst() {
        return this.first;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Example: id r1, first true, last false, not down-channel and a directive named Speak
        // print "r1,isFirst : true,isLast : false,isDownChannel : false,directive : Speak"; a null
        // id prints "null".
        StringBuilder builder = new StringBuilder(String.valueOf(this.id));
        builder.append(",isFirst : " + this.first);
        builder.append(",isLast : " + this.last);
        builder.append(",isDownChannel : " + this.downChannel);
        builder.append(",directive : ");
        builder.append(this.directive == null?"null":this.directive.getName());
        return builder.toString();
    }
}
