/*
 * Recognizer interface state: a wake word fixed at construction and a no-wake flag.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.InterfaceStateMessageBody;

public class RecognizerState extends InterfaceStateMessageBody {
    private String wakeword;
    public boolean isNoWakeEnabled;

    /**
     * Each instance sets the inherited version to "2.0" and starts with no-wake off until
     * enableNoWake(true).
     */
    public RecognizerState(String wakeword) {
        this.wakeword = wakeword;
        isNoWakeEnabled = false;
        version = "2.0";
    }

    private String getWakeword() {
        return wakeword;
    }

    private void setWakeword(String wakeword) {
        this.wakeword = wakeword;
    }

    private boolean isNoWakeEnabledFlag() {
        return isNoWakeEnabled;
    }

    public final void enableNoWake(boolean isEnabled) {
        isNoWakeEnabled = isEnabled;
    }
}
