/*
 * Checks that ThrowableUtils.format strips plain wrappers down to the real cause, but returns a
 * specific exception unchanged even when it has a cause.
 */
package com.tencent.blackkey.common.utils;

import static org.junit.Assert.assertSame;

import com.tencent.blackkey.media.player.exceptions.NoSpaceException;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class ThrowableUtilsTest {
    @Test
    public void plainIoWrapperIsUnwrappedToItsCause() {
        NoSpaceException cause = new NoSpaceException("/cache/a");
        // Both wrapper layers, IOException and then RuntimeException, are removed.
        assertSame(cause, ThrowableUtils.format(new IOException(new RuntimeException(cause))));
    }

    @Test
    public void specificExceptionWithCauseIsKept() {
        FileNotFoundException e = new FileNotFoundException("x");
        e.initCause(new IllegalStateException());
        assertSame(e, ThrowableUtils.format(e));
    }
}
