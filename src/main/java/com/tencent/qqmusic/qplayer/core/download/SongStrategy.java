/*
 * Moves a finished download from its .tmp file to its final name, encrypting, decrypting or
 * plainly moving it as the processor asks, and reports the outcome as an int. processDownloadFile
 * reads every input from the IDownloadedFiledProcessor, picks one of five handling paths, and
 * calls onFileReady once the file is in place. errorCode is set before each step, so an exception
 * returns a code naming the step that failed. 0 means success.
 */
package com.tencent.qqmusic.qplayer.core.download;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.audio.playermanager.EKeyDecryptor;
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager;

public class SongStrategy {
  public static final String TAG = "SongStrategy";

  public static int processDownloadFile(IDownloadedFiledProcessor processor) {
    String tempFilePath;
    // -3244 is returned when the checks before the encrypt or decrypt step, or the work after it,
    // throw.
    int errorCode = -3244;
    try {
      // The downloaded data is expected at getFilePath() plus ".tmp"; for example /music/a.flac
      // becomes /music/a.flac.tmp.
      tempFilePath = processor.getFilePath() + ".tmp";
      QFile tempFile = new QFile(tempFilePath);
      if (!tempFile.exists()) {
        throw new RuntimeException("\"tempFilePath not exists = \" + tempFilePath");
      }

      String ekey = processor.getEKey();
      if (!processor.isEKeySupported()) {
        TextUtils.isEmpty(ekey);
      }
      String downloadDir = processor.getDownloadDir();
      String wantFileName = processor.getFileName();
      if (TextUtils.isEmpty(wantFileName)) {
        throw new RuntimeException("wantedFileName is empty");
      }
      // The directory and name are joined with no separator added, so downloadDir must already end
      // in one, as in "/sd/music/" + "a.flac".
      String targetFilePath = downloadDir + wantFileName;
      // If the wanted path is the temp path itself, the file is already where it belongs, so it is
      // reported ready and 0 returned with no move.
      if (targetFilePath.equals(tempFilePath)) {
        MLog.i(TAG, "[processDownloadFile] fileName equal:" + targetFilePath);
        processor.onFileReady(downloadDir, wantFileName);
        return 0;
      }
      // The processor is told the wanted path, while the file is written under the name
      // getUniqueFileName returns; onFileReady receives that name.
      processor.setTargetPath(targetFilePath);
      String fileName = Util4File.getUniqueFileName(downloadDir, wantFileName);
      String filePath = downloadDir + fileName;
      boolean needEncrypt = processor.needEncrypt();
      MLog.i(TAG,
              "[processDownloadFile] needEncrypt = " + needEncrypt + " file = " + filePath +
                      " tempFile = " + tempFilePath);
      long start = System.currentTimeMillis();
      // Each branch sets its own code first: -3245 for encryption, -32451 for MediaCrypto
      // decryption, -3246 for EKey decryption or a plain move.
      if (needEncrypt) {
        errorCode = -3245;
        if (!TextUtils.isEmpty(ekey)) {
          // With an EKey the data is moved unchanged and the key is registered for the new file.
          // setFileEKey may return null, in which case the processor gets no file info.
          VipDownloadHelper.copyFile(tempFilePath, filePath);
          AudioStreamEKeyManager.EKeyEncryptFileInfo
                  fileInfo = AudioStreamEKeyManager.INSTANCE.setFileEKey(
                  MusicPlayerHelper.toSongInfomation(processor.getSongInfo()), filePath,
                  AudioStreamEKeyManager.FileType.TYPE_DOWNLOAD_SONG, ekey, 0);
          if (fileInfo != null){
            processor.setEKeyEncryptFileInfo(fileInfo);
          }
        } else {
          // Without an EKey the data is encrypted block by block through MediaCrypto. The temp
          // file is then removed, because encryptFile leaves its input in place.
          VipDownloadHelper.encryptFile(tempFilePath, filePath);
          Util4File.deleteFileByPath(tempFilePath);
        }
      } else {
        // needsDecrypt is checked before the EKey, so a file it flags is decrypted with
        // MediaCrypto even when an EKey is present.
        if (processor.needsDecrypt(tempFilePath)) {
          MLog.i(TAG, "decrypt:" + tempFilePath);
          errorCode = -32451;
          VipDownloadHelper.decryptFile(tempFilePath, filePath);
          Util4File.deleteFileByPath(tempFilePath);
        } else {
          errorCode = -3246;
          if (!TextUtils.isEmpty(ekey)) {
            EKeyDecryptor.decryptFile(tempFilePath, filePath, ekey);
            Util4File.deleteFileByPath(tempFilePath);
          } else {
            // copyFile removes the source itself, by rename or by copy then delete, so no separate
            // delete follows here.
            VipDownloadHelper.copyFile(tempFilePath, filePath);
          }
        }
      }
      // failures after the file is in place report the generic error code
      errorCode = -3244;
      MLog.i(TAG,
              "[processDownloadFile] " + (needEncrypt ? "encryptFile" : "moveFile") + " spend "
                      + (System.currentTimeMillis() - start));
      // The actual written name is passed, not wantFileName.
      processor.onFileReady(downloadDir, fileName);
    } catch (Exception exception) {
      MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/download/SongStrategy",
              "processDownloadFile");
      MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/download/SongStrategy",
              "processDownloadFile");
      // Every exception, including the RuntimeExceptions thrown by the checks above, ends here, so
      // callers get a code rather than an exception.
      MLog.e(TAG, "[handleFinish] exception. errorCode: " + errorCode, exception);
      return errorCode;
    }
    return 0;
  }
}
