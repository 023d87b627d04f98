/*
 * Callback that receives an integer status together with an enabled flag.
 */
package com.tencent.qqmusic.openapisdk.core.player;

public interface OnVocalAccompanyStatusChangeListener {
    void onVocalAccompanyStatusChanged(int status, boolean enable);
}
