/*
 * Writes a request body into the given stream and returns an int.
 */
package com.tencent.qqmusicplayerprocess.network;

import java.io.DataOutputStream;

import org.jetbrains.annotations.NotNull;

public interface RequestContentProvider {
    int writeTo(@NotNull DataOutputStream outputStream);
}
