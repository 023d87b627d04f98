/*
 * Asks native code which extra audio format a source holds, through a shared singleton, and turns
 * the returned code into ExtraAudioType via fromValue. One entry point passes the Java data source
 * object itself; the other passes the native pointer taken from a DefaultNativeDataSource. Both
 * log any Throwable and fall back to UNKNONN, so callers never see an exception.
 */
package com.tencent.qqmusic.mediaplayer.codec.extraformat;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.DefaultNativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

public class ExtraFormatDetector {
    public static final String TAG = "ExtraFormatDetector";

    public static final ExtraFormatDetector INSTANCE = new ExtraFormatDetector();

    /**
     * Runs during class initialisation, so loading is attempted before either static method can
     * reach a native call.
     */
    public static boolean nativeLibsLoaded = NativeLibs.loadAll(NativeLibs.audioCommon, NativeLibs.extraMp4Parser);

    public static ExtraAudioFormat.ExtraAudioType detectFormat(@NonNull IDataSource audioPath) {
        ExtraAudioFormat.ExtraAudioType extraAudioType = ExtraAudioFormat.ExtraAudioType.UNKNONN;
        try {
            extraAudioType = ExtraAudioFormat.fromValue(INSTANCE.nativeGetFormat(audioPath));
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
        }
        return extraAudioType;
    }

    public static ExtraAudioFormat.ExtraAudioType detectFormatFromPointer(@NonNull INativeDataSource dataSource) {
        ExtraAudioFormat.ExtraAudioType extraAudioType = ExtraAudioFormat.ExtraAudioType.UNKNONN;
        try {
            // The native source's pointer reaches native code; a source without one fails the cast
            // and stays UNKNONN.
            extraAudioType = ExtraAudioFormat.fromValue(INSTANCE.nativeGetFormatWithPointer(((DefaultNativeDataSource) dataSource).nativePointer));
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable);
        }
        return extraAudioType;
    }

    /**
     * The Java source object is handed to native code as is, and the result is a raw format code
     * such as 101 or 102.
     */
    private native int nativeGetFormat(IDataSource audioPath);

    private native int nativeGetFormatWithPointer(long pointer);
}
