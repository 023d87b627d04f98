package com.tencent.qqmusicplayerprocess.audio.playermanager;

import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decrypts song data protected with an ekey, over the native "ekey_decryptor" library. Without the
 * library canDecrypt() is false, a decryptor cannot be built and decryptFile fails with an
 * IOException; callers check canDecrypt() first where they have a plain fallback.
 */
public class EKeyDecryptor {
    private static final String TAG = "EKeyDecryptor";
    private static final int FILE_BUFFER_SIZE = 64 * 1024;
    private static boolean libraryLoaded;

    static {
        // A missing or broken library raises UnsatisfiedLinkError, an Error, so Throwable is caught.
        try {
            System.loadLibrary("ekey_decryptor");
            libraryLoaded = true;
        } catch (Throwable t) {
            SDKLog.warn(TAG, "load library failed", t);
        }
    }

    private long handle;

    public EKeyDecryptor(String ekey) {
        if (!libraryLoaded) {
            throw new IllegalStateException("ekey_decryptor library not loaded");
        }
        handle = nativeCreate(ekey);
    }

    public static boolean canDecrypt() {
        return libraryLoaded;
    }

    /** Decrypts len bytes of buf in place; pos is the file offset of buf[0]. */
    public synchronized void decrypt(long pos, byte[] buf, int len) {
        if (handle != 0) {
            nativeDecrypt(handle, pos, buf, len);
        }
    }

    public synchronized void release() {
        if (handle != 0) {
            nativeRelease(handle);
            handle = 0;
        }
    }

    /** Writes the decrypted content of srcPath to destPath. */
    public static void decryptFile(String srcPath, String destPath, String ekey) throws IOException {
        if (!libraryLoaded) {
            throw new IOException("ekey_decryptor library not loaded");
        }
        EKeyDecryptor decryptor = new EKeyDecryptor(ekey);
        try (FileInputStream in = new FileInputStream(srcPath);
             FileOutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[FILE_BUFFER_SIZE];
            long pos = 0;
            int read;
            while ((read = in.read(buf)) > 0) {
                decryptor.decrypt(pos, buf, read);
                out.write(buf, 0, read);
                pos += read;
            }
        } finally {
            decryptor.release();
        }
    }

    private static native long nativeCreate(String ekey);

    private static native void nativeDecrypt(long handle, long pos, byte[] buf, int len);

    private static native void nativeRelease(long handle);
}
