package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Native libraries of the player. Each is loaded once, through the configured
 * {@link ISoLibraryLoader} when there is one, else with System.loadLibrary. A library whose native
 * code stands here as Java code (stubs/java) is on the class path and needs no load.
 */
public enum NativeLibs {
    /** Its decoder stands in stubs/java (codec.AudioCommonJni). */
    audioCommon("audio_common", true),
    extraMp4Parser("extra_mp4_parser", false),
    extraDecoderJni("extra_decoder_jni", false);

    private static final String TAG = "NativeLibs";
    private static final Map<NativeLibs, Boolean> LOADED = new HashMap<>();

    public final String libName;
    /** The library's native code is Java code on the class path. */
    public final boolean inJava;

    NativeLibs(String libName, boolean inJava) {
        this.libName = libName;
        this.inJava = inJava;
    }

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
                if (inJava) {
                    ok = true;
                } else if (loader != null) {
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
