/*
 * Observer callbacks for GL surface creation, size change and each drawn frame.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect;

public interface OnSurfaceChangeListener {
    void onSurfaceCreated();

    void onDrawFrame();

    void onSurfaceChanged(int width, int height);
}
