/*
 * Chooses how to read a local song's duration. getSelectorType maps a path to the system parser,
 * the custom native decoder or unsupported, based on an enable switch, the file suffix and
 * encryption. parseDuration follows that choice through MediaMetadataManager and falls back to the
 * system retriever when the decoder gives no positive duration.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusiccommon.storage.QFile;

import java.util.HashMap;

public class ParseSongSelector {
    public static final int MAX_SIZE = 2 * 1024 * 1024; // 2M
    public final String TAG = "ParseSongSelector";
    public final int TYPE_CUSTOM = 0;
    public final int TYPE_SYSTEM = 1;
    public final int TYPE_UNSUPPORTED = 2;
    public static final int LIMIT = 50;
    public HashMap<String, Integer> suffixTypes = new HashMap<String, Integer>();
    /**
     * The volatile field plus the LOCK-guarded second null check in getInstance ensure that only
     * one instance is created across threads.
     */
    public static volatile ParseSongSelector instance;
    public static Object LOCK = new Object();
    public boolean enabled = false;

    static public ParseSongSelector getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ParseSongSelector();
                }
            }
        }
        return instance;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 获取正确的解析方式。
     */
    public final int getSelectorType(String path, boolean pathValid) {
        if (!enabled) { // 业务开关
            return TYPE_UNSUPPORTED;
        }
        String fileSuffix = getExtension(path);
        if (TextUtils.isEmpty(fileSuffix)) {
            return TYPE_UNSUPPORTED;
        }

        // Invalid paths and encrypted QMC files are unsupported. A suffix with no entry in
        // suffixTypes defaults to the custom decoder.
        if (pathValid && !FileConfig.isEncryptedQmc(path)) {
            if (suffixTypes.get(fileSuffix) == null) {
                return TYPE_CUSTOM;
            } else {
                return suffixTypes.get(fileSuffix);
            }
        }

        MLog.info(TAG, "getSelectorType system nosupport:" + path);
        return TYPE_UNSUPPORTED;
    }

    public final String getExtension(String filePath) {
        if (!filePath.contains(".")) {
            return "";
        }
        // The suffix keeps its dot and its case, so "song.flac" gives ".flac", and keys in
        // suffixTypes must use the same form.
        return filePath.substring(filePath.lastIndexOf("."));
    }

    /**
     * 对一些比较特殊的文件格式或者文件选择对应的解析方法。
     */
    public long parseDuration(String filePath, boolean pathValid) {
        QFile file = new QFile(filePath);
        if (!file.exists()) {
            MLog.info(TAG, "[parseDuration] file " + filePath + " not exist.");
            // A missing file gives 0, whereas a failed parse below can give -1.
            return 0;
        }
        long duration;
        if (TYPE_SYSTEM == getSelectorType(filePath, pathValid)) {
            duration = MediaMetadataManager.getInstance().getAudioDuration(filePath, pathValid);
        } else {
            AudioInformation info = MediaMetadataManager.getInstance().getAudioInformation(filePath);
            if (info != null && info.getDuration() > 0) {
                return info.getDuration();
            }
            MLog.info(TAG, "parseDuration calculateSongDuration again:" + filePath);
            duration = MediaMetadataManager.getInstance().getAudioDuration(filePath, pathValid);
        }
        return duration;
    }
}
