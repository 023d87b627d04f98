/*
 * An immutable value that pairs a file path with an integer operation code. equals and hashCode
 * both use the two fields, so equal pairs collapse to one element in hash-based collections. The
 * three flag constants are distinct single bits.
 */
package com.tencent.blackkey.media.player;

public final class FileOperation {
    public static final int OPERATION_FLAG_1 = 0b0001;
    public static final int OPERATION_FLAG_2 = 0b0010;
    public static final int OPERATION_FLAG_3 = 0b0100;
    public final String filePath;
    public final int operation;

    public FileOperation(final String filePath, final int operation) {
        this.filePath = filePath;
        this.operation = operation;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final FileOperation that = (FileOperation) o;
        if (operation != that.operation) return false;
        // Two null paths count as equal, so a null path is compared without calling equals on it.
        return filePath != null ? filePath.equals(that.filePath) : that.filePath == null;
    }

    @Override
    public final int hashCode() {
        // A null path adds 0 to the hash, so a null path with operation 2 hashes to 2, which keeps
        // hashCode consistent with equals.
        int result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + operation;
        return result;
    }

    @Override
    public final String toString() {
        return "FileOperation{" +
                "filePath='" + filePath + '\'' +
                ", operation=" + operation +
                '}';
    }
}
