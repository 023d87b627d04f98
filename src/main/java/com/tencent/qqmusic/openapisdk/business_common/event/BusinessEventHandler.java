/*
 * A single-method handler for BaseBusinessEvent objects, declared to throw NoImplFoundException to
 * its caller.
 */
package com.tencent.qqmusic.openapisdk.business_common.event;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;

import org.jetbrains.annotations.NotNull;

public interface BusinessEventHandler {

    void handleEvent(@NotNull BaseBusinessEvent event) throws NoImplFoundException;
}
