/*
 * Decodes through the native AudioCommonJni handle, to which every call is passed on. Each init
 * first checks that the native library is loaded and returns ERROR_NATIVE_LIBRARY if not. A
 * successful init caches the native AudioInformation, and that cached value is the initialized
 * flag: while it is null, decodeData and seekTo return ERROR_NOT_INITIALIZED and the other getters
 * return 0. release clears the cache before the native release, so a second release does nothing
 * and returns 0.
 */
package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.Arrays;
import java.util.List;

/**
 * The software decoder of the player's native library (MP3, FLAC, APE, OGG, WMA, ...). The
 * library is loaded on the first init; without it every init fails with
 * {@link #ERROR_NATIVE_LIBRARY} and the other calls give empty results.
 */
public class NativeDecoder extends BaseDecoder {

    private static final String TAG = "NativeDecoder";
    /**
     * Returned by every init when the native library cannot be loaded.
     */
    public static final int ERROR_NATIVE_LIBRARY = -100;
    public static final int ERROR_NOT_INITIALIZED = -1;

    /** The native decoder instance, kept by the library. */
    private final AudioCommonJni nativeHandle = new AudioCommonJni();
    /**
     * Non-null while the handle holds a successfully initialized stream; gates every native call
     * but init.
     */
    private AudioInformation information;

    private static final List<NativeLibs> LIBS = Arrays.asList(NativeLibs.audioCommon);

    /**
     * Checked by every init; a failure is logged and init does not reach the native handle.
     */
    private boolean loaded() {
        boolean ok = NativeLibs.loadAll(NativeLibs.audioCommon);
        if (!ok) Logger.e(TAG, "native library not loaded");
        return ok;
    }

    private int afterInit(int ret) {
        // Information is fetched only when the native init returned 0; a failed init leaves the
        // field as it was.
        if (ret == 0) information = nativeGetAudioInformation();
        return ret;
    }

    @Override
    public int init(IDataSource dataSource) {
        return loaded() ? afterInit(nativeInitDataSource(dataSource)) : ERROR_NATIVE_LIBRARY;
    }

    @Override
    public int init(INativeDataSource dataSource) {
        return loaded() ? afterInit(nativeInitNativeDataSource(dataSource)) : ERROR_NATIVE_LIBRARY;
    }

    @Override
    public int init(String path, boolean isHi) {
        return loaded() ? afterInit(nativeInitPath(path, isHi)) : ERROR_NATIVE_LIBRARY;
    }

    @Override
    public int decodeData(int size, byte[] bytes) {
        return information == null ? ERROR_NOT_INITIALIZED : nativeDecodeData(size, bytes);
    }

    @Override
    public AudioInformation getAudioInformation() {
        return information;
    }

    @Override
    public long getBytePositionOfTime(long time) {
        return information == null ? 0 : nativeGetBytePositionOfTime(time);
    }

    @Override
    public long getCurrentTime() {
        return information == null ? 0 : nativeGetCurrentTime();
    }

    @Override
    public long getDuration() {
        // Duration comes from the cached information, not a native call.
        return information == null ? 0 : information.getDuration();
    }

    @Override
    public long getMinBufferSize() {
        return information == null ? 0 : nativeGetMinBufferSize();
    }

    @Override
    public List<NativeLibs> getNativeLibs() {
        // The same fixed list for every instance.
        return LIBS;
    }

    @Override
    public int release() {
        // Clearing information first makes later calls report not initialized even if the native
        // release fails.
        if (information == null) return 0;
        information = null;
        return nativeRelease();
    }

    @Override
    public int seekTo(int time) {
        return information == null ? ERROR_NOT_INITIALIZED : nativeSeekTo(time);
    }

    @Override
    public int getErrorCodeMask() {
        // Native error codes are kept to their low 16 bits.
        return 0xffff;
    }

    /**
     * Thin wrappers that pass each call to the native handle.
     */
    private int nativeInitDataSource(IDataSource dataSource) { return nativeHandle.initDataSource(dataSource); }

    private int nativeInitNativeDataSource(INativeDataSource dataSource) { return nativeHandle.initNativeDataSource(dataSource); }

    private int nativeInitPath(String path, boolean isHi) { return nativeHandle.initPath(path, isHi); }

    private AudioInformation nativeGetAudioInformation() { return nativeHandle.getAudioInformation(); }

    private int nativeDecodeData(int size, byte[] bytes) { return nativeHandle.decodeData(size, bytes); }

    private long nativeGetBytePositionOfTime(long time) { return nativeHandle.getBytePositionOfTime(time); }

    private long nativeGetCurrentTime() { return nativeHandle.getCurrentTime(); }

    private long nativeGetMinBufferSize() { return nativeHandle.getMinBufferSize(); }

    private int nativeRelease() { return nativeHandle.release(); }

    private int nativeSeekTo(int time) { return nativeHandle.seekTo(time); }
}
