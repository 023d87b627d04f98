/*
 * Holds the free and total byte counts of the filesystem that contains a given path, measured once
 * in of() through StatFs. The values are not refreshed afterwards, and any failure while measuring
 * leaves both counts at zero.
 */
package com.tencent.base.os.info;

import android.os.StatFs;

import java.io.File;

/**
 * 此类用于标识可用的磁盘存储空间等状态
 */
public final class StorageSpace {
    private File file;
    /**
     * 当前可用空间
     */
    public long availableBytes;
    /**
     * 存储空间总大小
     */
    private long totalBytes;

    /**
     * @param f 文件对象
     * @return 指定文件路径或者指定文件所在设备的存储状态
     */
    public static StorageSpace of(File f) {
        StorageSpace ss = new StorageSpace();
        ss.file = f;
        try {
            StatFs stat = new StatFs(f.getAbsolutePath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            long availableBlock = stat.getAvailableBlocks();
            // Both counts are block count times block size in long arithmetic. For example, 1000
            // blocks of 4096 bytes give 4,096,000 bytes.
            ss.totalBytes = (long) blockCount * blockSize;
            ss.availableBytes = (long) availableBlock * blockSize;
        } catch (Exception e) {
            // A value of 0 can therefore mean either a full disk or a failed measurement, such as
            // an unreadable path.
            ss.availableBytes = 0;
            ss.totalBytes = 0;
        }
        return ss;
    }

    private void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    private File getFile() {
        return file;
    }

    private void setAvailableBytes(long availableBytes) {
        this.availableBytes = availableBytes;
    }

    private void setFile(File file) {
        this.file = file;
    }

    private long getTotalBytes() {
        return totalBytes;
    }

    /**
     * @return 可用字节数
     */
    public final long getAvailableBytes() {
        return availableBytes;
    }

    @Override
    public final String toString() {
        // Formats as "[path : available / total]", with "NULL" in place of the path when no file
        // is set.
        return String.format("[%s : %d / %d]", file == null ? "NULL" : file.getAbsolutePath(), availableBytes, totalBytes);
    }
}
