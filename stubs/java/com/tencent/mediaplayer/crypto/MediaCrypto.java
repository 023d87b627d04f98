// Stand-in for com.tencent.mediaplayer.crypto.MediaCrypto (outside library of the maker, a wrapper of
// a native song-file cipher that can't be had). Nothing is enciphered here: encrypt and decrypt
// leave the bytes as they are and succeed, so a song file that is not encrypted reads as it is.
// The methods are static; MediaCrypto.instance lets callers that go through an instance reach them.
package com.tencent.mediaplayer.crypto;

import com.tencent.qqmusic.business.musicdownload.vipdownload.IPayProcessor;

public class MediaCrypto {
    public static final MediaCrypto instance = new MediaCrypto();
    /** The pay processor that the app sets for VIP files; the stand-in cipher does not use it. */
    public static volatile IPayProcessor payProcessor;

    /** Returns 0: there is no native cipher to set up. */
    public int init() {
        return 0;
    }

    /** Leaves the len bytes at file offset as they are; returns 0, or -1 for bad arguments. */
    public static int encrypt(int offset, byte[] data, int len) {
        return check(offset, data, len);
    }

    /** Leaves the len bytes at file offset as they are; returns 0, or -1 for bad arguments. */
    public static int decrypt(int offset, byte[] data, int len) {
        return check(offset, data, len);
    }

    private static int check(int offset, byte[] data, int len) {
        return data == null || offset < 0 || len < 0 || len > data.length ? -1 : 0;
    }
}
