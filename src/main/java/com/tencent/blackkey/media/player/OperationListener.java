/*
 * A callback that receives each reported file operation plus free-form detail text given as a type
 * and a message.
 */
package com.tencent.blackkey.media.player;

import android.support.annotation.NonNull;

public interface OperationListener {
    void onOperation(@NonNull FileOperation fileOperation);

    void onOperationDetail(String type, String message);
}
