// Stand-in for the native library "pay_encrypt" (libpay_encrypt.so: the maker's cipher of downloaded
// song files behind PayProcessor's native methods; outside code that can't be had). A plain
// stand-in: encrypting and decrypting leave the bytes as they are, as the MediaCrypto stand-in reads
// files, so a downloaded song's file plays as it was fetched.
package com.tencent.qqmusic.business.musicdownload.vipdownload;

final class PayEncryptJni {
    /**
     * Leaves the length bytes at the file offset as they are; returns the count handled (callers
     * such as DecryptFileInputStream return it as the count read), or -1 for bad arguments.
     */
    static int encrypt(int offset, byte[] data, int length) {
        return data == null || offset < 0 || length < 0 || length > data.length ? -1 : length;
    }

    /** Leaves the bytes as they are, as encrypt. */
    static int decrypt(int offset, byte[] data, int length) {
        return encrypt(offset, data, length);
    }
}
