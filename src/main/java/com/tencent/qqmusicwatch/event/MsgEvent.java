/*
 * Immutable value holding one int message code, compared and hashed by that code alone; copy and
 * copyWithDefaults return new instances and never change an existing one.
 */
package com.tencent.qqmusicwatch.event;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MsgEvent {
    public final int msg;
    public MsgEvent(int msg) {
        this.msg = msg;
    }
    public final int getMsg() {
        return msg;
    }
    public final int getMsgId() {
        return msg;
    }
    @NotNull
    public final MsgEvent copy(int msg) {
        return new MsgEvent(msg);
    }
    // Bit 0 of the mask means "keep the current msg"
    public static MsgEvent copyWithDefaults(MsgEvent msgEvent, int msg, int mask, Object unused) {
        // With mask 1 and msg 7 on an event holding 3, the result holds 3; with mask 0 it holds 7.
        // Only bit 0 is tested, so mask 2 also takes the new msg.
        if ((mask & 1) != 0) {
            msg = msgEvent.msg;
        }
        return msgEvent.copy(msg);
    }
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MsgEvent)) {
            return false;
        }
        // A null or non-MsgEvent argument fails the instanceof test and gives false, and hashCode
        // returns the same code, so equal events always hash alike.
        return this.msg == ((MsgEvent) obj).msg;
    }
    @Override
    public int hashCode() {
        return this.msg;
    }
    @Override
    @NotNull
    public String toString() {
        return "MsgEvent(msg=" + this.msg + ")";
    }
}
