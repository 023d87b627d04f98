/*
 * Serves as a ViewModel base whose onCleared runs the overridable releaseResources hook, empty by
 * default, after the platform cleanup.
 */
package com.tencent.qqmusic.openapisdk.playerui.viewmode;

import androidx.lifecycle.ViewModel;

public class MusicBaseViewModel extends ViewModel {
    @Override
    public void onCleared() {
        super.onCleared();
        releaseResources();
    }

    public void releaseResources() {
    }
}
