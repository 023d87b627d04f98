/*
 * Callback that receives start, progress, failure-message and completion notifications for a style
 * setup, where the last two carry nullable values.
 */
package com.tencent.qqmusic.openapisdk.appui;

import com.tencent.qqmusic.openapisdk.model.AppStyleData;

import org.jetbrains.annotations.Nullable;

public interface IStyleSetupListener {
    void onStart();
    void onProgress(float progress);
    void onFailed(@Nullable String errorMsg);
    void onComplete(@Nullable AppStyleData data);
}
