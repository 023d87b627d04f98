/*
 * Carries a business event's tag, code, optional extras and payload, and a public flag through
 * getters.
 */
package com.tencent.qqmusic.openapisdk.business_common.event;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseBusinessEvent {

    @NotNull
    private final String tag;
    private final int code;
    @Nullable
    private Bundle extras;
    private final boolean publicFlag;
    @Nullable
    private Object payload;

    /**
     * Sets tag to an empty string and code to -1. getTag and getCode are not final, so these
     * defaults hold unless a subclass overrides them.
     */
    public BaseBusinessEvent(boolean publicFlag) {
        this.tag = "";
        this.code = -1;
        this.publicFlag = publicFlag;
    }

    @Nullable
    public Bundle getExtras() {
        return this.extras;
    }

    public int getCode() {
        return this.code;
    }

    @Nullable
    public Object getPayload() {
        return this.payload;
    }

    public final boolean isPublicFlag() {
        return this.publicFlag;
    }

    @NotNull
    public String getTag() {
        return this.tag;
    }

    @Override
    @NotNull
    public String toString() {
        // Goes through getTag and getCode instead of the fields, so overridden values show up in
        // the text.
        return "tag : " + getTag() + " code :" + getCode() + "  isPublic : " + this.publicFlag;
    }
}
