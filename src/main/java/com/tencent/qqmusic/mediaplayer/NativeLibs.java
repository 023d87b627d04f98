package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Native libraries of the player. Each is loaded once, through the configured
 * {@link ISoLibraryLoader} when there is one, else with System.loadLibrary.
 */
public enum NativeLibs {
    audioCommon("audio_common"),
    extraMp4Parser("extra_mp4_parser"),
    extraDecoderJni("extra_decoder_jni");

    private static final String TAG = "NativeLibs";
    private static final Map<NativeLibs, Boolean> LOADED = new HashMap<>();

    public final String libName;

    NativeLibs(String libName) { this.libName = libName; }

    /** Loads each library in order; false as soon as one fails. */
    public static boolean loadAll(NativeLibs... libs) {
        for (NativeLibs lib : libs) {
            if (!lib.load()) return false;
        }
        return true;
    }

    public boolean load() {
        synchronized (LOADED) {
            Boolean done = LOADED.get(this);
            if (done != null) return done;
            boolean ok;
            ISoLibraryLoader loader = AudioPlayerConfigure.getSoLibraryLoader();
            try {
                if (loader != null) {
                    ok = loader.load(libName);
                } else {
                    System.loadLibrary(libName);
                    ok = true;
                }
            } catch (Throwable t) {
                Logger.e(TAG, "load " + libName + " failed: " + t);
                ok = false;
            }
            LOADED.put(this, ok);
            return ok;
        }
    }
}
