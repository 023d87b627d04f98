/*
 * Forwards telephony signal-strength callbacks to a NetworkSignalReceiver, storing each reading
 * there as a level from 0 to 4, or -1 for a null reading.
 */
package com.tencent.base.os.info;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 信号强度的监听者
 * 实现了监听信号强度变化时的监听方法
 */
/*package*/ final class SignalStrengthListener extends PhoneStateListener {
    final NetworkSignalReceiver receiver;

    SignalStrengthListener(NetworkSignalReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signal) {
        // The write goes to the receiver's volatile field, so readers of getSignalLevel see the
        // latest value without locking.
        receiver.signalLevel = receiver.computeSignalLevel(signal);
        super.onSignalStrengthsChanged(signal);
    }
}
