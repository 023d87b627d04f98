/*
 * Tracks one consumer's read position in a CircularBuffer and hands out audio bytes in steps of at
 * most 2048, while a Handler thread can write queued chunks to timestamped .pcm files. Each write
 * to the buffer calls onBytesWritten, which raises readableBytes (capped at capacity and kept
 * even) and wakes readBuffer. readBuffer claims a slice under the signal monitor, copies it
 * through readAndAdvance outside the monitor, then moves readIndex. File output is driven by
 * messages 0 (open a new file and prune old ones), 1 (write a chunk) and 2 (close the file), which
 * the handler's thread runs in the order they are sent.
 */
package com.tencent.ai.tvs.vdpsvoiceinput.b;

import android.os.Handler;
import android.os.Message;

import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Buffer读写类
 */
public final class BufferReader implements Handler.Callback {

    /**
     * Payload carried by message 1; writeChunk skips it unless valid is set and data is non-empty.
     */
    final class Chunk {
        public byte[] data;
        public boolean valid;
        public Chunk(byte[] data, boolean valid)
        {
            this.data = data;
            this.valid = valid;
        }
    }

    /**
     *  所在的Buffer
     */
    public CircularBuffer buffer;
    /**
     * PCM输出文件流
     */
    private OutputStream pcmStream = null;

    /**
     * Directory that openNewFile creates if it is absent, writes .pcm files into and then prunes.
     */
    private String dirPath;
    /**
     * Prepended to each output file name and to log lines, so readers of different streams can be
     * told apart.
     */
    String fileNamePrefix;
    /**
     * Copied from the buffer at construction; readableBytes is never allowed above it, so a reader
     * that falls more than one full ring behind loses the oldest bytes.
     */
    private int capacity;

    /**
     * 写线程Handler
     */
    private Handler handler;
    /**
     * Guards readIndex and readableBytes, and is the monitor on which readBuffer waits for
     * onBytesWritten.
     */
    private Object signal = new Object();       // Mutex for monitor methods.

    private Object fileLock = new Object();
    /**
     * Number of directory entries pruneOldFiles keeps; older entries beyond this are deleted.
     */
    private final int maxFiles;

    /**
     * 当前readIndex下标
     */
    public int readIndex = 0;

    /**
     * 可读内存
     */
    private volatile int readableBytes;

    /**
     * capacity is read before reset, and addReader registers this reader so that later buffer
     * writes reach onBytesWritten.
     */
    public BufferReader(CircularBuffer buffer, String fileNamePrefix, int maxFiles) {
        this.buffer = buffer;
        this.fileNamePrefix = fileNamePrefix;
        this.capacity = this.buffer.getCapacity();
        reset();
        this.buffer.addReader(this);
        this.maxFiles = maxFiles;
    }

    /**
     * Runs on the handler thread for message 1; a chunk that arrives while no file is open (before
     * message 0 or after message 2) is dropped, and write errors are only printed.
     */
    private void writeChunk(Chunk chunk) {
        if (chunk != null && chunk.valid && (chunk.data != null) && (chunk.data.length > 0)) {
            try {
                if (pcmStream != null) {
                    pcmStream.write(chunk.data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorts the listing oldest first by last-modified time and deletes the first length - maxFiles
     * entries that are regular files; e.g. 7 entries with maxFiles 5 removes the two oldest.
     * Subdirectories count toward the total but are not deleted, and a null listing is ignored.
     */
    private void pruneOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > maxFiles) {
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareByLastModified((File) object1, (File) object2);
                }

                @Override
                public boolean equals(Object object) {
                    return true;
                }

                private int compareByLastModified(File file1, File file2) {
                    // Returning only the sign, instead of casting the long difference to int,
                    // keeps the order right for timestamps that are far apart.
                    long diff = file1.lastModified() - file2.lastModified();
                    if (diff > 0) {
                        return 1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (int i = 0; i < files.length - maxFiles; ++i) {
                File file = files[i];
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Closes any open stream first so only one file is written at a time, then names the new file
     * with the prefix and a timestamp to the second. Two opens in the same second therefore get
     * the same name and truncate that file. Pruning runs after the new file exists, so the new
     * file counts toward maxFiles. Failures are only printed.
     */
    private void openNewFile() {
        VdpsLogger.info("CircleBufferReader", "WritePcmStart");
        try {
            if (pcmStream != null) {
                pcmStream.close();
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String nowStr = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss").format(new Date());
            File file = new File(dirPath + File.separator + fileNamePrefix + nowStr +".pcm");
            pcmStream = new FileOutputStream(file);

            synchronized (fileLock) {
                pruneOldFiles(dir);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting pcmStream to null makes later chunks drop until message 0 opens another file; if
     * close throws, the field keeps the old stream.
     */
    private void closeFile() {
        VdpsLogger.info("CircleBufferReader", "WritePcmStop");
        try {
            if (pcmStream != null) {
                pcmStream.close();
                pcmStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将当前readIndex下标对其到缓冲区最新下标，并清空可读内存
     */
    public final void reset() {
        synchronized (signal) {
            readableBytes = 0;
            // Rounding down to an even index keeps reads aligned to 2-byte samples; e.g.
            // writeIndex 1001 gives readIndex 1000.
            readIndex = 2 * (buffer.writeIndex / 2);
            readIndex = readIndex & 0xfffffffe;
        }

        VdpsLogger.info("CircleBufferReader", fileNamePrefix + "|reset: INDEX:" + readIndex);
    }

    /**
     * writeBuffer写入bytes个数据后，当前可读内存会增加bytes个，若readableBytes超过缓冲区大小，
     * 则将readableBytes下标设为capacity
     * @param bytes         当前写入的内存大小
     */
    public final void onBytesWritten(int bytes) {
        synchronized (signal) {
            // The cap keeps at most one full ring readable, and the mask keeps the count even so
            // no read splits a sample; e.g. 1999 becomes 1998.
            readableBytes += bytes;
            if (readableBytes > capacity) {
                readableBytes = capacity;
            }
            readableBytes = (readableBytes & 0xfffffffe);
            signal.notifyAll();
        }
    }

    /**
     * 设置下标为index，内存为bytes个
     * @param index         下标
     * @param bytes         内存
     */
    public final void setReadPosition(int index, int bytes) {
        // No rounding or capping happens here, so an odd index or a count above capacity passes
        // straight through to later reads.
        synchronized (signal) {
            readIndex = index;
            readableBytes = bytes;
        }
    }

    /**
     * 使用sendMessage将buffer写入Handler，异步写入
     * @param buffer        数据
     * @param valid         未使用，数据总是以有效状态入队
     */
    public final void enqueueChunk(byte[] buffer, boolean valid) {
        // Without a handler the chunk is discarded; what 1 selects the writeChunk case in
        // handleMessage.
        if (handler != null) {
            Message m = handler.obtainMessage(1, new Chunk(buffer, true));
            m.sendToTarget();
        }
    }

    /**
     * 获得可读数据容量
     * @return 可读容量
     */
    public final int getReadableBytes() {
        synchronized (signal) {
            return readableBytes;
        }
    }

    /**
     * 读取可读数据：可读数据不足2048字节时最多等待96ms，随后最多读取2048字节，
     * readableBytes相应减少，readIndex随之前移。
     * @param bytesDesired    未使用，每次固定最多读取2048字节
     * @return byte[]         读取的数据
     */
    public final byte[] readBuffer(int bytesDesired) {
        int bytesToRead = 2048;
        byte[] buffer = null;
        int startIndex;
        synchronized (signal) {
            // Waits at most 96 ms; a timeout is handled the same way as a notify, because the
            // count is checked again below.
            if (bytesToRead > readableBytes) {
                try {
                    signal.wait(96);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }

            // With fewer than 2048 bytes readable, all of them are taken, e.g. 1500 gives a
            // 1500-byte read; with none, null is returned and readIndex stays where it was.
            if (readableBytes < bytesToRead) {
                if (readableBytes <= 0) {
                    return buffer;
                }

                bytesToRead = readableBytes;
                readableBytes = 0;
            } else {
                readableBytes = readableBytes - bytesToRead;
            }
            // readableBytes is debited before the copy, and the copy runs outside signal so
            // onBytesWritten is not blocked while it runs.
            startIndex = readIndex;
        }

        int[] tempIndex = new int[1];
        // readAndAdvance returns the position after the copied bytes in tempIndex[0].
        buffer = this.buffer.readAndAdvance(startIndex, bytesToRead, tempIndex);
        synchronized (signal) {
            // A reset during the copy has already realigned readIndex; keep its position.
            if (readIndex == startIndex) {
                readIndex = tempIndex[0];
            }
        }

        // readAndAdvance shortens the copy when it would pass the write index; a short result
        // means the count and the buffer disagree, so the reader is realigned to the write
        // position.
        if ((buffer != null) && (bytesToRead > buffer.length)) {
            // conflict
            reset();
        }

        VdpsLogger.info("CircleBufferReader", fileNamePrefix + "|readBuffer exit:  index:" + readIndex +",oIndex:" + tempIndex[0]+ ", out size is " + (buffer == null ? 0 : buffer.length));
        return buffer;
    }

    /**
     * read 2048 data to buffer.
     * @return 读取的数据
     */
    public final byte[] readChunk() {
        int bytes = 2048;
        return readBuffer(bytes);
    }

    /**
     * 读取以指定下标结尾的数据
     * @param index       指定下标
     * @param size        大小
     * @return byte[]     数据
     */
    public final byte[] peekAt(int index, int size) {
        // Returns the size bytes that end just before index, wrapping backward across the start of
        // the ring, without moving readIndex or readableBytes; e.g. capacity 1000, index 100, size
        // 300 gives data[900..999] then data[0..99].
        CircularBuffer buffer = this.buffer;
        // bug chk
        if (size <= 0) {
            VdpsLogger.info("CircleBuffer", "rSize<= 0");
            return null;
        }
        if (index > buffer.getCapacity()) {
            VdpsLogger.info("CircleBuffer", "read index("+index+") >= max size "+ buffer.getCapacity());
            return null;
        }

        if (index == buffer.getCapacity()) {
            // index is max size, the same position as 0
            index = 0;
        }

        // Holding the buffer's read lock stops a write from changing data during the copy.
        buffer.lock.readLock().lock();
        int rSize = size;

        byte[] out = new byte[rSize];

        if (rSize <= index) {
            System.arraycopy(buffer.data, index -rSize, out, 0, rSize);
        } else {
            System.arraycopy(buffer.data, 0, out, rSize - index, index);
            System.arraycopy(buffer.data, buffer.getCapacity() - (rSize-index), out, 0, rSize-index);

        }
        buffer.lock.readLock().unlock();
        return out;
    }

    public final int getReadIndex() {
        return readIndex;
    }

    /**
     * Queues message 0; because the handler runs messages in order, chunks enqueued after this
     * call go to the new file.
     */
    public final void startWriting() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Queues message 2 behind any pending chunks, so those chunks are written before the file
     * closes.
     */
    public final void stopWriting() {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                openNewFile();
                break;
            }
            case 1: {
                Chunk chunk = (Chunk)msg.obj;
                writeChunk(chunk);
                break;
            }
            case 2: {
                closeFile();
                break;
            }
        }
        return true;
    }
}
