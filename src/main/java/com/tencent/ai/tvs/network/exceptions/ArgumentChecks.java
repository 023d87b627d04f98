/*
 * Always throws IllegalArgumentException whose message is String.format applied to the given
 * arguments.
 */
package com.tencent.ai.tvs.network.exceptions;

public final class ArgumentChecks
{

    public static void fail(String message, Object... partIndex)
    {
        throw new IllegalArgumentException(String.format(message, partIndex));
    }
}
