/*
 * Adapts an IDataSource to a java.io.InputStream by tracking a read position and sending every
 * read, seek and skip to three abstract hooks. The hooks are readBytes, seekRaw and skipRaw.
 * Subclasses supply the device work, while this class keeps position in step with what each hook
 * reports. Calling open resets position to 0, so a subclass's open must call super.open.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * 基于{@link InputStream}实现的数据源
 */
public abstract class InputStreamDataSource extends InputStream implements IDataSource {
    /**
     * The absolute offset of the next byte to be read, as this class tracks it.
     */
    public long position;
    public final byte[] singleByteBuffer = new byte[1];

    @Override
    public int available() throws IOException {
        // Remaining bytes, computed as getSize minus position and cast to int. For example, a size
        // of 5000 at position 1200 gives 3800.
        return (int) (getSize() - position);
    }

    /**
     * seekRaw runs first. If it throws, position keeps its old value.
     */
    public final void seek(long position) throws IOException {
        seekRaw(position);
        this.position = position;
    }

    @CallSuper
    @Override
    public void open() throws IOException {
        position = 0L;
    }

    @CallSuper
    @Override
    public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        // Sequential reads are random reads at the current position.
        return readAt(position, buffer, offset, length);
    }

    @Override
    public int readAt(long readPos, byte[] buffer, int offset, int length) throws IOException {
        // Passes both the tracked position and the requested one, so readBytes can skip a device
        // seek when they match. Position moves to the end of the bytes read only when at least one
        // byte arrives. For example, readPos 400 with ret 100 leaves position at 500.
        final int ret = readBytes(position, readPos, buffer, offset, length);
        if (ret > 0) {
            position = readPos + ret;
        }
        return ret;
    }

    @CallSuper
    @Override
    public long skip(long n) throws IOException {
        long ret = skipRaw(n);
        // Only a positive skip count moves position forward. Zero or a negative count leaves it
        // unchanged.
        if (ret > 0L) {
            position = position + ret;
        }
        return ret;
    }

    @CallSuper
    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @CallSuper
    @Override
    public int read() throws IOException {
        // Reuses a shared one-byte buffer. A negative result, such as end of stream, is passed
        // through unchanged.
        final int ret = read(singleByteBuffer, 0, singleByteBuffer.length);
        if (ret < 0) {
            return ret;
        }
        // The mask turns the signed byte into the 0..255 range that InputStream.read requires.
        return singleByteBuffer[0] & 0xFF;
    }

    /**
     * 实际执行数据读取的回调
     *
     * @param position 当前读取指针位置
     * @param readPos  期望读取的位置
     * @param buffer   用于填充数据的buffer
     * @param offset   buffer填充数据的起始
     * @param length   buffer剩余可填充的空间
     * @return 读取的字节数
     * @throws IOException 读取异常
     */
    public abstract int readBytes(long position, long readPos, byte[] buffer, int offset, int length)
            throws IOException;

    /**
     * 实际执行lseek的回调
     *
     * @param position 目标位置
     * @throws IOException 定位异常
     */
    public abstract void seekRaw(long position) throws IOException;

    /**
     * 实际执行快速跳过的回调
     *
     * @param skipCount {@code skip}请求的跳过的数量
     * @return 实际skip的数据量
     */
    public abstract long skipRaw(long skipCount) throws IOException;

}
