/*
 * Pairs a file path with an int of operation flags. The four OP_FLAG constants are distinct single
 * bits (1, 2, 4, 8), so they can be combined with bitwise OR into operation. equals and hashCode
 * cover both fields and allow a null path.
 */
package com.tencent.qqmusicplayerprocess.audio.playermanager;

public class FileOperation {
    public static final int OP_FLAG_1 = 1;
    public static final int OP_FLAG_2 = 1 << 1;
    public static final int OP_FLAG_3 = 1 << 2;
    public static final int OP_FLAG_4 = 1 << 3;
    /**
     * 文件路径
     */
    public final String filePath;
    /**
     * 文件操作标记
     */
    public final int operation;

    public FileOperation(String filePath, int operation) {
        this.filePath = filePath;
        this.operation = operation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileOperation that = (FileOperation) o;

        if (operation != that.operation) return false;
        // A null path equals only another null path.
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public int hashCode() {
        // Example: a null path with operation 3 hashes to 31 * 0 + 3 = 3.
        int result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + operation;
        return result;
    }

    @Override
    public String toString() {
        return "FileOperation{" +
                "filePath='" + filePath + '\'' +
                ", operation=" + operation +
                '}';
    }
}
