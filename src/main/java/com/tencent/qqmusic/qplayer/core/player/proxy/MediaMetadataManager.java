/*
 * Reads the duration and format details of local audio files in two ways. A shared
 * MediaMetadataRetriever is created by initMediaMetadataRetriever and held in the retriever field,
 * and getAudioDurationBySystemAPI uses it to answer duration queries; until it exists, those
 * queries return -1. getAudioInformation instead builds a data source that matches the file's
 * encryption type, opens a NativeDecoder on it and returns the decoder's AudioInformation with the
 * audio type and bit depth filled in. Both paths log failures and return -1 or null instead of
 * throwing.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.common.id3.FileInputStreamDataSource;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Phone;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.AudioRecognition;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;

import java.io.File;
import java.io.IOException;

public class MediaMetadataManager {
    public static final String TAG = "MediaMetadataManager";
    /**
     * getInstance creates this lazily with no locking, and the retriever field lives on this one
     * object.
     */
    public static MediaMetadataManager instance = null;

    /**
     * Stays null until initMediaMetadataRetriever runs, and also on devices that fail the SDK
     * check; while it is null, every system duration lookup returns -1.
     */
    public MediaMetadataRetriever retriever = null;

    public static MediaMetadataManager getInstance() {
        if (instance == null) {
            instance = new MediaMetadataManager();
        }
        return instance;
    }

    public final boolean isSupported() {
        return true;
    }

    /**
     * @param filePath        音频文件路径
     * @param useSystemParser 是否使用系统接口解析
     * @return 音频时长, 返回 -1, 表示解析失败
     */
    public long getAudioDuration(String filePath, boolean useSystemParser) {
        // A null or empty path skips the retriever entirely and yields -1.
        if (!TextUtils.isEmpty(filePath)) {
            return getAudioDurationBySystemAPI(filePath, useSystemParser);
        }
        return -1L;
    }

    /**
     * 通过系统接口获取音频时长
     */
    @TargetApi(10)
    public final long getAudioDurationBySystemAPI(String filePath, boolean useSystemParser) {
        long duration = -1L;
        try {
            // All three conditions must hold: the caller asks for the system parser, the retriever
            // exists, and the device passes the SDK check against GINGERBREAD_MR1 (API 10), the
            // level where MediaMetadataRetriever first appeared.
            if (useSystemParser && retriever != null && Util4Phone.compareSdkVersion(Build.VERSION_CODES.GINGERBREAD_MR1, 0)) {
                MLog.info(TAG, " getAudioDurationBySystemAPI setDataSource ");
                retriever.setDataSource(filePath);
                // The duration key comes back as a decimal string of milliseconds, so "215000"
                // parses to 215000. A missing or empty value leaves the result at -1.
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!TextUtils.isEmpty(durationStr)) {
                    duration = Long.parseLong(durationStr);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/MediaMetadataManager",
                    "getAudioDurationBySystemAPI");
            MLog.i(TAG, "Exception on getAudioDurationBySystemAPI: " + e.getMessage());
        }
        return duration;
    }

    /**
     * 获取音频格式，采样率等等信息
     *
     * @param filePath 音频文件路径
     * @return 音频信息, 解析失败返回 null
     */
    public static AudioInformation getAudioInformation(String filePath) {
        AudioInformation audioInformation = null;
        BaseDecoder decoder = null;
        IDataSource dataSource = null;
        try {
            // QMC extensions are checked first, so a path that matches both tests gets
            // EncryptStreamDataSource. An mgg or mflac path uses the ekey source, and any other
            // path reads the file directly.
            boolean encrypt = FileConfig.isQmcExtension(filePath);
            boolean ekeyEncryptApi2 = FileConfig.isMggOrMflac(filePath);
            if (encrypt) {
                dataSource = new EncryptStreamDataSource(new File(filePath));
            } else if (ekeyEncryptApi2) {
                dataSource = new EKeyEncryptStreamDataSource(new File(filePath));
            } else {//未加密的音频文件
                dataSource = new FileInputStreamDataSource(new File(filePath));
            }
            MLog.info(TAG, "[getAudioInformation] file = " + filePath + " encrypt = " + encrypt + " ekeyEncrypt: " + ekeyEncryptApi2);

            //创建解码器
            decoder = new NativeDecoder();
            // A non-zero status from init means the decoder rejected the source. The exception
            // thrown here lands in the catch below, so the caller receives null.
            int status = decoder.init(dataSource);
            if (status != 0) {
                throw new RuntimeException("init decoder fail ret = " + status);
            }
            //获取解码文件的音频信息：采样率、采样字节宽度、通道数量、时长

            audioInformation = decoder.getAudioInformation();
            if (audioInformation != null) {
                if (decoder.getAudioType() != null) {
                    audioInformation.setAudioType(decoder.getAudioType());
                }

                // Bit depth is derived from the open decoder together with the parsed info, so it
                // must be set before the finally block releases the decoder.
                audioInformation.setBitDept(AudioRecognition.calculateBitDepth(decoder, audioInformation));
                MLog.info(TAG, "getAudioInformation filePath = " + filePath + ",AudioInformation = " + audioInformation.toString());
            }

        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/MediaMetadataManager",
                    "getAudioInformation");
            Log.e(TAG, "[getAudioInformation] exception.", e);
            return null;
        } finally {
            // Runs on success and failure alike. The decoder is released first and the data source
            // is closed second, and each step is guarded so that one failure does not skip the
            // other.
            if (decoder != null) {
                try {
                    decoder.release();
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/MediaMetadataManager",
                            "getAudioInformation");
                    MLog.i(TAG, "decoder release error: " + e.getMessage());
                }
            }
            if (dataSource != null) {
                try {
                    dataSource.close();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/MediaMetadataManager",
                            "getAudioInformation");
                    MLog.error(TAG, "getAudioInformation", e);
                }
            }
        }
        return audioInformation;
    }


    @TargetApi(10)
    public void initMediaMetadataRetriever() {
        // Any previous retriever is released before a new one is created, so a second call does
        // not leave the first retriever open.
        releaseMediaMetadataRetriever();
        if (Util4Phone.compareSdkVersion(Build.VERSION_CODES.GINGERBREAD_MR1, 0)) {
            retriever = new MediaMetadataRetriever();
        }
    }

    @TargetApi(10)
    public void releaseMediaMetadataRetriever() {
        // Release errors are logged and swallowed, so teardown never throws to the caller.
        if (retriever != null && Util4Phone.compareSdkVersion(Build.VERSION_CODES.GINGERBREAD_MR1, 0)) {
            try {
                retriever.release();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/MediaMetadataManager",
                        "releaseMediaMetadataRetriever");
                MLog.logException(TAG, e);
            }
        }
    }
}
