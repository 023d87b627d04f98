/*
 * Callback for reporting a keyed Bundle of data; the key and the data may both be null.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.Bundle;

import org.jetbrains.annotations.Nullable;

public interface IDataReportProxy {

    void reportData(@Nullable String key, @Nullable Bundle data);
}
