package com.tencent.qqmusic.qplayer.core.download;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * File helpers for downloaded songs: moving a file, and encrypting or decrypting it through
 * MediaCrypto in blocks of up to BUFFER_SIZE bytes. encryptFile and decryptFile stream the input
 * through one buffer and pass each block's starting byte offset in the file to MediaCrypto. They
 * write the transformed block to the output and throw on the first negative result. Both close
 * their streams whether they succeed or fail. Neither deletes its input, which SongStrategy does
 * afterwards.
 */
public final class VipDownloadHelper {

  public static final String TAG = "VipDownloadHelper";

  /**
   * Replaces everything from the last dot onward with extend, which must bring its own dot:
   * ("a.mp3", ".flac") gives "a.flac". A name with no dot, or whose last dot is its first
   * character such as ".mp3", comes back unchanged.
   */
  public static String replaceExtension(String file, String extend) {
    int dotIndex = file.lastIndexOf(".");
    if (dotIndex <= 0) {
      return file;
    }
    return file.substring(0, dotIndex) + extend;
  }
  /**
   * A rename is tried first. If it fails, the file is copied and src is then deleted, so on
   * success src is gone either way. The method throws only when both the rename and the copy fail.
   */
  public static void copyFile(String src, String dest) throws RuntimeException {
    if (!new QFile(src).renameTo(new QFile(dest))) {
      if (!Util4File.copyFile(src, dest)) {
        throw new RuntimeException("copyFile fail = " + src + " to " + dest);
      }
      Util4File.deleteFileByPath(src);
    }
  }
  public static void encryptFile(String input, String ouput) throws Exception {
    BufferedInputStream bufferedInputStream = null;
    FileOutputStream outfile = null;
    try {
      // The output is opened, and so created or emptied, before the input; a missing input
      // therefore still leaves an empty output file behind.
      outfile = new FileOutputStream(ouput);
      bufferedInputStream = new BufferedInputStream(new FileInputStream(input));
      byte[] bytes = new byte[BUFFER_SIZE];
      int readLen;
      int encryptResult;
      int readOffSet = 0;
      // read can return fewer than BUFFER_SIZE bytes, so only readLen bytes are transformed and
      // written, and the offset advances by that amount. For example, reads of 8192, 8192 and 3000
      // bytes start at offsets 0, 8192 and 16384.
      while (-1 != (readLen = bufferedInputStream.read(bytes, 0, BUFFER_SIZE))) {
        // The buffer handed to encrypt is the one written next, so the output holds whatever
        // encrypt leaves in it.
        encryptResult = MediaCrypto.instance.encrypt(readOffSet, bytes, readLen);
        if (encryptResult >= 0) {
          outfile.write(bytes, 0, readLen);
          readOffSet += readLen;
        } else {
          // 加密失败直接抛异常处理
          throw new RuntimeException(
                  "encrypt error = " + input + " to " + ouput + " encryptResult:" + encryptResult
                          + " readOffSet:" + readOffSet);
        }
      }
    } catch (Exception e) {
      MethodCallLogger.logException(e,
              "com/tencent/qqmusic/qplayer/core/download/VipDownloadHelper", "encryptFile");
      MLog.e(TAG, "error encryptfile", e);
      // Rethrown after logging so the caller's catch can return its encryption error code.
      throw e;
    } finally {
      Util4File.closeQuietly(bufferedInputStream);
      Util4File.closeQuietly(outfile);
    }
  }

  public static void decryptFile(String input, String ouput) throws Exception {
    BufferedInputStream bufferedInputStream = null;
    FileOutputStream outfile = null;
    try {
      // Unlike encryptFile, this creates the output through QFile when it is missing, and lets
      // exceptions pass to the caller without logging them.
      QFile outputFile = new QFile(ouput);
      if (!outputFile.exists()) {
        outputFile.createFile();
        MLog.i(TAG, "decryptFile create dest = " + ouput);
      }
      outfile = new FileOutputStream(outputFile.getFile());
      bufferedInputStream = new BufferedInputStream(new FileInputStream(input));
      byte[] bytes = new byte[BUFFER_SIZE];
      int readLen;
      int decryptResult;
      int readOffSet = 0;
      while (-1 != (readLen = bufferedInputStream.read(bytes, 0, BUFFER_SIZE))) {
        // Uses the same offset scheme as encryptFile, so decrypting at matching offsets reverses a
        // file written there.
        decryptResult = MediaCrypto.instance.decrypt(readOffSet, bytes, readLen);
        if (decryptResult >= 0) {
          outfile.write(bytes, 0, readLen);
          readOffSet += readLen;
        } else {
          // 解密失败直接抛异常处理
          throw new RuntimeException(
                  "decrypt error = " + input + " to " + ouput + " decryptResult:" + decryptResult
                          + " readOffSet:" + readOffSet);
        }
      }
    } finally {
      Util4File.closeQuietly(bufferedInputStream);
      Util4File.closeQuietly(outfile);
    }
  }

  /**
   * Read size for both transforms, 8 KiB. Offsets follow the bytes actually read rather than
   * multiples of this constant.
   */
  public static final int BUFFER_SIZE = 8192;
}
