/*
 * Describes a finished download to SongStrategy.processDownloadFile. The processor supplies the
 * temporary file's base path, the target directory and name, and the key and encryption settings.
 * It receives the chosen target path, any EKey file info and the final location back through its
 * callbacks.
 */
package com.tencent.qqmusic.qplayer.core.download;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager;

public interface IDownloadedFiledProcessor {
  SongInfo getSongInfo();

  String getFilePath();

  int getQuality();

  String getDownloadDir();

  String getFileName();

  void setTargetPath(String path);

  void onFileReady(String targetDir, String targetFile);

  boolean needEncrypt();

  boolean isEKeySupported();

  String getEKey();

  void setEKeyEncryptFileInfo(@NonNull AudioStreamEKeyManager.EKeyEncryptFileInfo encryptFileInfo);

  boolean needsDecrypt(String filePath);

}
