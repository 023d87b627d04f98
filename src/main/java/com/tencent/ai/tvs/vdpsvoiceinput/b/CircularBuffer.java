/*
 * Holds a fixed-size ring of audio bytes that one writer fills and any number of registered
 * BufferReaders read. write copies an even number of bytes under the write lock, wrapping
 * writeIndex to 0 at capacity, then tells every reader how many bytes arrived. Readers copy bytes
 * out under the read lock, either forward from their own position (readAndAdvance) or backward
 * from an end index (read). reset rewinds writeIndex to 0 and resets each reader to match.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.b;

import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 类名称 : Circular Buffer
 */
public final class CircularBuffer {

    /**
     * 缓冲区有效容量
     */
    public int capacity;

    /**
     * 缓冲区最大容量
     */
    private static int maxCapacity = 640000;

    /**
     * 读写锁，保证写时加锁
     */
    public final ReentrantReadWriteLock lock ;

    /**
     * 数据
     */
    public byte[] data;

    /**
     * 累计写入的字节数
     */
    public long totalWritten;

    /**
     * 写入下标（byte）
     */
    public volatile int writeIndex;

    /**
     * 循环缓冲区标记
     */
    public boolean wrapped ;

    /**
     * BufferReader list
     */
    private List<Object> observers ;
    /**
     * Copy-on-write, so write and reset can iterate over the list while readers are added from
     * other threads.
     */
    public List<BufferReader> readers ;

    /**
     * @param size 有效容量
     */
    public CircularBuffer(int size) {
        wrapped = false;
        observers = new CopyOnWriteArrayList<>();
        lock = new ReentrantReadWriteLock();
        readers = new CopyOnWriteArrayList<>();

        // Size is made even and capped at 640000, e.g. 32001 becomes 32000 and 1000000 becomes
        // 640000; capacity always equals data.length.
        size = size & ~1;
        if (size > maxCapacity) {
            size = maxCapacity;
        }
        data = new byte[size];
        capacity = size;
        totalWritten = 0;
        writeIndex = 0;
    }

    public final int getCapacity() {
        return capacity;
    }

    /**
     * 添加Reader
     * @param reader {@link BufferReader}
     */
    public final void addReader(BufferReader reader) {
        readers.add(reader);
    }

    /**
     * 将数据写入缓冲区，写满后从头覆盖，并通知所有Reader
     * @param buf 写入的数据
     */
    public final void write(byte[] buf) {
        // bug chk
        if (buf == null || buf.length <= 0) {
            // Empty input is ignored, and so is a chunk larger than the whole ring.
            return;
        }
        if (buf.length > capacity) {
            return;
        }

        lock.writeLock().lock();
        // len
        int len = 2 * (buf.length / 2);
        // An odd trailing byte is dropped so samples stay 2 bytes, e.g. 301 bytes writes 300. Each
        // byte is stored before writeIndex advances, so when the ring fills exactly, writeIndex
        // ends at capacity and the next byte wraps to 0.
        for (int i = 0; i < len; i++) {
            if (writeIndex < capacity) {
                data[writeIndex] = buf[i];
            } else {
                // left write
                wrapped = true;
                writeIndex = 0;
                data[writeIndex] = buf[i];
            }
            writeIndex++;
        }
        // update
        totalWritten = totalWritten + len;
        lock.writeLock().unlock();

        // notify
        for (BufferReader reader : readers) {
            // Readers are notified after the lock is released, so a reader woken here can take the
            // read lock at once; each reader receives the even count len.
            reader.onBytesWritten(len);
        }
    }

    /**
     * 从缓冲区中读取以指定下标结尾的数据
     * @param index             读取结束的下标
     * @param rSize             要读取的数据大小
     * @return byte[]           读取的数据
     */
    public final byte[] read(int index, int rSize) {
        // bug chk
        if (rSize <= 0) {
            VdpsLogger.info("CircleBuffer", "rSize<= 0");
            return null;
        }
        // An index equal to capacity is accepted and treated as slot 0.
        if (index > capacity) {
            VdpsLogger.info("CircleBuffer", "read index("+index+") >= max size "+ capacity);
            return null;
        }

        if (index == capacity) {
            // index is max size, the same position as 0
            index = 0;
        }

        // do read
        lock.readLock().lock();
        // Copies the rSize bytes ending just before index, wrapping backward; e.g. capacity 1000,
        // index 50, rSize 200 gives data[850..999] then data[0..49].
        byte[] out = new byte[rSize];

        if (rSize <= index) {
            System.arraycopy(data, index-rSize, out, 0, rSize);
        } else {
            System.arraycopy(data, 0, out, rSize - index, index);
            System.arraycopy(data, capacity -(rSize-index), out, 0, rSize-index);
        }
        lock.readLock().unlock();
        return out;
    }

    /**
     * 从缓冲区中读取数据
     * @param index             上次读的下标
     * @param rSize             要读取的数据大小
     * @param oIndex            输出：读取后的下标
     * @return byte[]           读取的数据
     */
    public final byte[] readAndAdvance(int index, int rSize, int[] oIndex) {
        // bug chk
        if (rSize <= 0) {
            VdpsLogger.info("CircleBuffer", "rSize<= 0");
            return null;

        }
        if (index > capacity) {
            VdpsLogger.info("CircleBuffer", "read index("+index+") >= max size "+ capacity);
            return null;
        }

        // As in read, an index at capacity wraps to 0.
        if (index == capacity) {
            // index is max size
            index = 0;
        }

        // do read
        lock.readLock().lock();
        // The write position is taken under the read lock and rounded down to even, so write
        // cannot move it during the copy.
        int wi = 2 * (writeIndex / 2);
        byte[] out = null;
        // A request larger than the ring is clamped to one full ring.
        if (rSize > capacity) {
            rSize = capacity;
        }
        // A reader behind the writer in the same lap stops at wi; e.g. index 100, wi 600, rSize
        // 2048 yields 500 bytes, which BufferReader treats as a conflict.
        if (index < wi) {
            if (index + rSize > wi) {
                VdpsLogger.warning("CircleBuffer", "Error: rindex:" + index + ", writeIndex:" + wi + ", size:" + rSize);
                rSize = wi - index;
            }

            out = new byte[rSize];
            System.arraycopy(data, index, out, 0, rSize);
            index = index + rSize;
        } else {
            // With index at or past wi, the bytes run to the end of the ring and wrap to the
            // start; e.g. capacity 1000, index 900, rSize 300 copies data[900..999] and
            // data[0..199], and 200 becomes the next index. This path does not clamp to wi.
            out = new byte[rSize];
            if((capacity - index) < rSize){
                System.arraycopy(data, index, out, 0, capacity - index);
                System.arraycopy(data, 0, out, capacity - index, rSize - (capacity - index));
                index = rSize - (capacity - index);
            } else {
                System.arraycopy(data, index, out, 0, rSize);
                index = index + rSize;
            }

        }
        // The new position goes out through the one-element array because the return value carries
        // the data.
        oIndex[0] = index;

        lock.readLock().unlock();

        return out;
    }

    public final int getWriteIndex() {
        // Rounded down to even, the same way readers round writeIndex.
        return (2 * (writeIndex / 2));
    }

    /**
     * 重置缓冲区
     */
    public final void reset() {
        // Only writeIndex is rewound; data, totalWritten and wrapped keep their values.
        lock.writeLock().lock();
        writeIndex= 0;
        lock.writeLock().unlock();

        // Readers are reset after the lock is released; each one aligns readIndex to 0 and
        // discards its pending count.
        for (BufferReader reader : readers) {
            reader.reset();
        }
    }
}
