/*
 * Wraps one lazily created, process-wide proxy around a VoiceInputImpl built in the private
 * constructor, and forwards every VoiceInput call to it unchanged. Callers get the proxy through
 * getInstance and use it as any VoiceInput; the shown code checks no call order, so any ordering
 * rule belongs to the delegate. Each method reads the public delegate field first, so when it is
 * null, int methods return -1, void methods do nothing, isRecording gives false and isReady gives
 * true.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.impl;

import android.content.Context;

import com.tencent.ai.tvs.voiceinput.VoiceInputImpl;

public class VoiceInputProxy implements com.tencent.ai.tvs.vdpsvoiceinput.VoiceInput {
    /**
     * Public and mutable, so outside code can replace or null the target; every method reads it
     * afresh on each call.
     */
    public com.tencent.ai.tvs.vdpsvoiceinput.VoiceInput delegate;
    /**
     * volatile so a thread passing the unsynchronized check in getInstance sees a fully
     * constructed proxy.
     */
    private static volatile VoiceInputProxy instance;

    private VoiceInputProxy() {
        this.delegate = new VoiceInputImpl();
    }

    /**
     * Double-checked locking: the outer check skips the class lock once the proxy exists, and the
     * inner check stops two threads that both saw null from building two proxies.
     */
    public static VoiceInputProxy getInstance() {
        if (VoiceInputProxy.instance == null) {
            synchronized (VoiceInputProxy.class) {
                if (VoiceInputProxy.instance == null) {
                    return VoiceInputProxy.instance = new VoiceInputProxy();
                }
                return VoiceInputProxy.instance;
            }
        }
        return VoiceInputProxy.instance;
    }

    @Override
    public final int initInput(Context context, String clientId) {
        if (this.delegate != null) {
            return this.delegate.initInput(context, clientId);
        }
        // -1 means no delegate was present; any other value is the delegate's own result passed
        // through.
        return -1;
    }

    @Override
    public final void setEventListener(VoiceInputEventListener listener) {
        if (this.delegate != null) {
            this.delegate.setEventListener(listener);
        }
    }

    @Override
    public final void setCallback(VoiceInputCallback callback) {
        if (this.delegate != null) {
            this.delegate.setCallback(callback);
        }
    }

    @Override
    public final void writeAudio(byte[] audioData) {
        if (this.delegate != null) {
            this.delegate.writeAudio(audioData);
        }
    }

    @Override
    public final int start() {
        if (this.delegate != null) {
            return this.delegate.start();
        }
        return -1;
    }

    @Override
    public final int stop() {
        if (this.delegate != null) {
            return this.delegate.stop();
        }
        return -1;
    }

    @Override
    public final int getVadResult(int param) {
        if (this.delegate != null) {
            return this.delegate.getVadResult(param);
        }
        return -1;
    }

    @Override
    public final int getState() {
        if (this.delegate != null) {
            return this.delegate.getState();
        }
        return -1;
    }

    @Override
    public final int setVadMode(int mode) {
        if (this.delegate != null) {
            return this.delegate.setVadMode(mode);
        }
        return -1;
    }

    @Override
    public final int release() {
        if (this.delegate != null) {
            return this.delegate.release();
        }
        return -1;
    }

    @Override
    public final int getStatus() {
        if (this.delegate != null) {
            return this.delegate.getStatus();
        }
        return -1;
    }

    @Override
    public final int getErrorCode() {
        if (this.delegate != null) {
            return this.delegate.getErrorCode();
        }
        return -1;
    }

    @Override
    public final boolean isRecording() {
        return this.delegate != null && this.delegate.isRecording();
    }

    /**
     * Unlike isRecording, a missing delegate yields true here rather than false.
     */
    @Override
    public final boolean isReady() {
        return this.delegate == null || this.delegate.isReady();
    }

    @Override
    public final void removeEventListener(VoiceInputEventListener listener) {
        if (this.delegate != null) {
            this.delegate.removeEventListener(listener);
        }
    }

    @Override
    public final void removeCallback(VoiceInputCallback callback) {
        if (this.delegate != null) {
            this.delegate.removeCallback(callback);
        }
    }
}
