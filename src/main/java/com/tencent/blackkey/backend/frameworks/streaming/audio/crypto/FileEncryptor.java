/*
 * Writes one file into another, XOR-ing its head with a key, and then deletes the source file.
 * Bytes go in alternating key-length blocks, with the first block XOR-ed, the next copied, and so
 * on. Chunks read after ENCRYPT_LIMIT bytes have been handled pass through unchanged.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.crypto;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileEncryptor {

    //最大加密长度
    public static final int ENCRYPT_LIMIT = 5 * 1024 * 1024;

    //缓冲区大小
    public static final int BUFFER_SIZE = 200 * 1024;


    public static boolean decryptFile(@NonNull String newPath, @NonNull String cjsDir, @NonNull byte[] key) throws IOException {
        if (TextUtils.isEmpty(newPath) || TextUtils.isEmpty(cjsDir)) {
            return false;
        }
        File cjsFile = new File(newPath);
        if (!cjsFile.exists()) {
            return false;
        }
        Logger.infoFormatted("encrypt" + "decrypt", "decryptFile old path:" + newPath + "\r\nnew path:" + cjsDir);

        final byte[] KEY = key;

        final int klen = KEY.length;
        // An empty key returns false before any stream is opened, so both files are left
        // untouched.
        if (klen == 0) {
            return false;
        }

        FileInputStream is = new FileInputStream(cjsFile);
        File mp3 = new File(cjsDir);
        FileOutputStream os;
        try {
            if (!mp3.exists()) {
                mp3.createNewFile();
            }

            os = new FileOutputStream(mp3);
        } catch (IOException e) {
            // The input stream is closed here because the finally block below is not reached when
            // opening the output fails.
            is.close();
            throw e;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        // 已处理的字节数
        int processed = 0;
        int inX = 0;
        int pos = 0;
        try {
            int len;
            while ((len = is.read(buffer)) != -1) {
                // The limit is checked once per read chunk, so the chunk that crosses 5 MiB is
                // still transformed in full; with full 200 KiB reads, 26 chunks (5,324,800 bytes)
                // are processed.
                if (processed < ENCRYPT_LIMIT) {
                    for (int i = 0; i < len; ++i) {
                        // With a 4-byte key, bytes 0-3 are XOR-ed, 4-7 copied and 8-11 XOR-ed; pos
                        // and inX carry over between chunks, so the pattern continues across
                        // reads.
                        if (inX == 0) {
                            buffer[i] ^= KEY[pos];
                        }

                        pos++;
                        if (pos == klen) {
                            inX++;
                            inX %= 2;
                            pos = 0;
                        }
                    }

                    os.write(buffer, 0, len);  // 写入解密后的数据
                    processed += len;
                } else {
                    // 未解密的部分
                    os.write(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            throw new IOException("failed to encrypt", e);
        } finally {
            ClosableUtils.safeClose(is, os);
        }

        // The source is deleted only after the whole output has been written without an exception.
        if (cjsFile.exists()) { // 把原始文件删掉
            cjsFile.delete();
        }

        return true;
    }
}
