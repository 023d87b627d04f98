// Stand-in for com.tencent.mediaplayer.crypto.MediaCrypto (outside library of the maker, a wrapper of
// a native song-file cipher that can't be had). Nothing is enciphered here: encrypt and decrypt
// leave the bytes as they are and succeed, so a song file that is not encrypted reads as it is.
// The methods are static; MediaCrypto.instance lets callers that go through an instance reach them.
// A file is given as any object whose toString() is its path (the app's QFile, a File).
package com.tencent.mediaplayer.crypto;

import com.tencent.qqmusic.business.musicdownload.vipdownload.IPayProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaCrypto {
    public static final MediaCrypto instance = new MediaCrypto();
    /** The pay processor that the app sets for VIP files; the stand-in cipher does not use it. */
    public static volatile IPayProcessor payProcessor;

    /** Returns 0: there is no native cipher to set up. */
    public int init() {
        return 0;
    }

    /** Nothing native to free. */
    public void release() {
    }

    /** Leaves the len bytes at file offset as they are; returns 0, or -1 for bad arguments. */
    public static int encrypt(int offset, byte[] data, int len) {
        return check(offset, data, len);
    }

    /** Leaves the len bytes at file offset as they are; returns 0, or -1 for bad arguments. */
    public static int decrypt(int offset, byte[] data, int len) {
        return check(offset, data, len);
    }

    /** No file is enciphered here, so none is reported as such. */
    public static boolean isCrypted(Object file, String name, boolean flag) {
        return false;
    }

    /** Copies the file to path (as it is: enciphering is the identity here); false if that fails. */
    public static boolean saveToFile(Object file, String path, boolean needEncrypt, boolean flag) {
        File src = file == null ? null : new File(file.toString());
        if (src == null || !src.isFile() || path == null) {
            return false;
        }
        File dest = new File(path);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            dest.delete();
            return false;
        }
    }

    /** Moves the file to path, copying when a rename is not possible; false if that fails. */
    public static boolean renameWithCrypto(Object file, String path, boolean needEncrypt, boolean flag) {
        if (file == null || path == null) {
            return false;
        }
        File src = new File(file.toString());
        File dest = new File(path);
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        return saveToFile(file, path, needEncrypt, flag) && src.delete();
    }

    private static int check(int offset, byte[] data, int len) {
        return data == null || offset < 0 || len < 0 || len > data.length ? -1 : 0;
    }
}
