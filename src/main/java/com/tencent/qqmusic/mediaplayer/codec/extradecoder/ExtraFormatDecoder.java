/*
 * Wraps a native decoder whose state lives behind a long handle: an init overload stores the
 * handle and returns a status, and every later call hands that handle to a matching native method.
 * A read-write lock guards the handle. Init, release and setParameter take the write lock, while
 * decoding and the queries take the read lock, so they can overlap each other but never a handle
 * swap. Calls are meant to follow init and precede release, after which the handle is back to 0.
 */
package com.tencent.qqmusic.mediaplayer.codec.extradecoder;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExtraFormatDecoder extends BaseDecoder {
    private static final String TAG = "ExtraFormatDecoder";
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Zero until an init succeeds and again after release; init overwrites it without releasing a
     * previous value.
     */
    private long mNativePointer = 0;


    @Override
    public int decodeData(int sampleCount, byte[] bytes) {
        mReadWriteLock.readLock().lock();
        try {
            // The read buffer is always filled from offset 0, and sampleCount goes into the native
            // size parameter unchanged.
            return nativeDecode(mNativePointer, bytes, 0, sampleCount);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public AudioInformation getAudioInformation() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetAudioInformation(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getBytePositionOfTime(long time) {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetBytePositionOfTime(mNativePointer, time);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getCurrentTime() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetCurrentPosition(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getDuration() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetDuration(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getMinBufferSize() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetMinBufferSize(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public List<NativeLibs> getNativeLibs() {
        // Adds the JNI decoder library to the two libraries the format detector loads for itself.
        return Arrays.asList(NativeLibs.audioCommon, NativeLibs.extraMp4Parser, NativeLibs.extraDecoderJni);
    }

    @Override
    public int init(IDataSource dataSource) {
        mReadWriteLock.writeLock().lock();
        try {
            // The native side returns a pair: element 0 is the handle, element 1 the status. For a
            // result of {h, 0}, the handle becomes h and 0 is returned; a null or one-element
            // result returns -1 and leaves the handle untouched.
            long[] result = nativeInit(dataSource);
            if (result == null || result.length < 2) {
                return -1;
            } else {
                mNativePointer = result[0];
                // The status travels as a long and is narrowed to int here.
                return (int) result[1];
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public int init(String path, boolean isHi) {
        // isHi plays no part; the path is only wrapped in a file source and passed to the
        // IDataSource overload.
        return init(new FileDataSource(path));
    }

    @Override
    public int release() {
        mReadWriteLock.writeLock().lock();
        try {
            int ret = nativeRelease(mNativePointer);
            // Cleared whatever nativeRelease returns, so any later call passes 0 rather than the
            // freed handle.
            mNativePointer = 0;
            return ret;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public int seekTo(int time) {
        mReadWriteLock.readLock().lock();
        try{
            // The native position comes back as a long and is truncated to int.
            return (int) nativeSeekTo(mNativePointer, time);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    /*
    * 杜比参数 枚举
    *
    *
    * */
    public int setParameter(int param_key, int param_value) {
        // Takes the write lock, so a parameter change waits for every in-flight decode or query
        // and blocks new ones until it finishes.
        mReadWriteLock.writeLock().lock();
        try {
            return nativeSetParameter(mNativePointer, param_key, param_value);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public int getErrorCodeMask() {
        return -1;
    }

    private native AudioInformation nativeGetAudioInformation(long nativePointer);

    private native long nativeGetBytePositionOfTime(long nativePointer, long time);

    private native long nativeGetCurrentPosition(long nativePointer);

    private native long nativeGetDuration(long nativePointer);

    /**
     * Overloaded by a size-only variant below; the two init methods choose between them by source
     * type.
     */
    private native long[] nativeInit(IDataSource dataSource);

    private native int nativeRelease(long nativePointer);

    private native int nativeDecode(long nativePointer, byte[] buffer, int offsetInBytes, int sizeInBytes);

    private native long nativeSeekTo(long nativePointer, long time);

    private native int nativeGetDetailErrorCode(long nativePointer);

    private native String nativeGetDetailErrorDescription(long nativePointer);

    private native long nativeGetMinBufferSize(long nativePointer);

    /* 设置参数 */
    private native int nativeSetParameter(long nativePointer, int param_key, int param_value);


    @Override
    public int init(INativeDataSource dataSource) {
        mReadWriteLock.writeLock().lock();
        try {
            // Only the source's size reaches native code here; a null source skips the native call
            // and yields -1.
            long[] result =  dataSource != null ? nativeInit(dataSource.getSize()) : null;
            if (result == null || result.length < 2) {
                return -1;
            } else {
                mNativePointer = result[0];
                return (int) result[1];
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    private native long[] nativeInit(long size);
}
