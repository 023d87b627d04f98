/*
 * Picks and builds the audio player for a song, either the platform-backed AndroidMediaPlayer or
 * the SDK's CommonPlayer. creator first asks useHardwareDecoder, which walks an ordered chain of
 * checks and stops at the first one that answers true: a playing flag, the requested decoder type,
 * the bitrate, the special-need interface, a Dolby check and finally file inspection. A true
 * answer yields AndroidMediaPlayer. Otherwise CommonPlayer is built, with a MediaCodec preference
 * derived from bitrate or file extension. Both players get an executor that runs their work on a
 * new AudioPlayerThread.
 */
package com.tencent.qqmusicsdk.player.mediaplayer;

import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioRecognition;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.CommonPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.FileNameUtil;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.DolbyUtil;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;

public class MediaPlayerFactory {
    private final static String TAG = "MediaPlayerFactory";

    /**
     * Only DECODER_TYPE_HARDWARE is tested here; any other value leaves the choice to the
     * remaining checks in useHardwareDecoder.
     */
    public static final int DECODER_TYPE_AUTO = 3; // 自动选择硬解/软解
    public static final int DECODER_TYPE_HARDWARE = 1; // 强制硬解
    public static final int DECODER_TYPE_SOFTWARE = 2; // 强制软解

    /**
     * These are the return values of chooseMediaPlayer, where true selects the system player. They
     * are mutable statics, so changing them changes that choice.
     */
    public static boolean USE_SYSTEM_MEDIAPLAYER = true;
    public static boolean USE_QQ_MEDIAPLAYER = false;

    public static BaseMediaPlayer creator(final SongInfomation songInfomation,
                                          final int decodeType,
                                          final PlayerListenerCallback listener,
                                          final int bitrate) {

        BaseMediaPlayer mediaPlayer = null;
        final boolean isHardwareDecode;
        // Example: decodeType DECODER_TYPE_HARDWARE gives an AndroidMediaPlayer at once, while
        // DECODER_TYPE_AUTO with bitrate 4000 and no matching hardware check gives a CommonPlayer
        // that prefers MediaCodec.
        if (useHardwareDecoder(songInfomation, decodeType, bitrate)) {
            SDKLog.error(TAG, "Use AndroidMediaPlayer 不支持DTS");//系统的MediaPlayer不支持DTS，所以需要使用QQMediaPlayer
            isHardwareDecode = true;
            mediaPlayer = makeMediaPlayer(isHardwareDecode,false, listener);
        } else {
            isHardwareDecode = false;
            boolean isPreferMediaCodecDecode = isPreferMediaCodecDecode(songInfomation, bitrate);
            // Read on every software-path creation but applied only below.
            int mediaCodecQualityFormat = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().getMediaCodecQualityFormat();
            SDKLog.error(TAG, "Use QQMediaPlayer 支持DTS, isPreferMediaCodecDecode = " + isPreferMediaCodecDecode + ", mediaCodecQualityFormat = " + mediaCodecQualityFormat); //系统的MediaPlayer不支持DTS，所以需要使用QQMediaPlayer
            mediaPlayer = makeMediaPlayer(isHardwareDecode,isPreferMediaCodecDecode, listener);
            if (isPreferMediaCodecDecode) {
                // A value of -1 skips the setter and leaves the player's format untouched.
                if (mediaCodecQualityFormat != -1) {
                    mediaPlayer.setMediaCodecQualityFormat(mediaCodecQualityFormat);
                }
            }
        }

        return mediaPlayer;
    }

    private static boolean isPreferMediaCodecDecode(SongInfomation songInfomation, int bitrate) {
        // These three bitrate values match before the path is looked at. Otherwise the extension
        // decides, compared case-insensitively, so "song.M4A" returns true while "song.flac" or a
        // path with no extension returns false.
        if (bitrate == 4000 || bitrate == 4200 || bitrate == 4100) {
            MLog.trace(TAG, "isPreferMediaCodecDecode bitType match, bitType = " + bitrate);
            return true;
        }

        String extensionsNoDot = FileNameUtil.getExtensionNoDot(songInfomation.getFilePath());//获取扩展名，去掉点号后
        if (TextUtils.isEmpty(extensionsNoDot)) {
            return false;
        }

        if (extensionsNoDot.equalsIgnoreCase("m4a") ||//m4a使用mediacodec解码
                extensionsNoDot.equalsIgnoreCase("mp4") ||//mp4使用mediacodec解码
                extensionsNoDot.equalsIgnoreCase("aac") ||//aac使用mediacodec解码
                extensionsNoDot.equalsIgnoreCase("wav"))//wav使用mediacodec解码
        {
            return true;
        }

        return false;
    }

    /**
     * Checks the same four formats as the path-based variant, expressed as an AudioType.
     */
    static public boolean isPreferMediaCodecDecode(AudioFormat.AudioType audioType) {
        if (audioType== AudioFormat.AudioType.M4A ||  //m4a使用mediacodec解码
                audioType == AudioFormat.AudioType.MP4 ||         //mp4使用mediacodec解码
                audioType == AudioFormat.AudioType.AAC ||         //aac使用mediacodec解码
                audioType == AudioFormat.AudioType.WAV         //wav使用mediacodec解码
        )     {
            return true;
        }
        return false;
    }

    private static boolean isTvDolbyUseHardwareDecoder(int bitrate) {
        boolean isDolbySupton = false;
        // All three conditions must hold: offline mode is enabled, bitrate is 4000 with Dolby
        // support, and the service binder asks for the Dolby hardware decoder. A missing binder or
        // a failing remote call yields false.
        if (QQMusicConfigNew.isOfflineModeEnabled()) {
            if (bitrate == 4000 && DolbyUtil.isDolbySupported()) {
                try {
                    final IQQPlayerServiceNew mBinder = QQPlayerServiceNew.getPlayerServiceInterface();
                    if (mBinder != null) {
                        if (mBinder.useDolbyHardwareDecoder()) {
                            isDolbySupton = true;
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/MediaPlayerFactory", "isTvDolbyUseHardwareDecoder");
                    MLog.error(TAG, "useHardwareDecoder", e);
                }
            }
        }
        return isDolbySupton;
    }

    private static boolean useHardwareDecoder(SongInfomation songInfomation, int decodeType, int bitrate) {

        // The checks run in order and the first match wins, so a true isPlaying from
        // PlayerProcessHelper selects the hardware path whatever the decodeType or bitrate.
        if (PlayerProcessHelper.getInstance().isPlaying()) {
            MLog.trace(TAG, "useHardwareDecoder decoderType is isHardwareDecode");
            return true;
        } else if (decodeType == DECODER_TYPE_HARDWARE) {
            MLog.trace(TAG, "useHardwareDecoder decoderType is DECODER_TYPE_HARDWARE");
            return true;
        } else if (bitrate == 4800) {
            MLog.trace(TAG, "useHardwareDecoder bitType is BIT_RATE_WANOS");
            return true;
        } else if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().needHardDecode(songInfomation)) {
            MLog.trace(TAG, "useHardwareDecoder needHardDecode from songInfomation");
            return true;
        } else if (isTvDolbyUseHardwareDecoder(bitrate)) {
            MLog.trace(TAG, "useHardwareDecoder isTvDolbyUseHardwareDecoder");
            return true;
        } else if (chooseMediaPlayer(songInfomation, bitrate)) {
            MLog.trace(TAG, "useHardwareDecoder chooseMediaPlayer bitType = " + bitrate);
            return true;
        }

        return false;
    }

    // 选择使用什么播放器
    private static boolean chooseMediaPlayer(SongInfomation songInfomation, int bitrate) {

        // Returns false (CommonPlayer) for an empty path, a missing file, or a file whose name
        // rules out recognition. It returns true only when recognition runs and yields null or
        // UNSUPPORT, which sends such a file to the system player.
        String filePath = songInfomation.getFilePath();

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (needRecognitionAudioFormatByExtensions(filePath)) {//依据文件URI后缀，并推测文件是否需要通过识别方式得到音频格式
                    AudioFormat.AudioType type = AudioRecognition.recognizeAudioType(filePath);//识别音频格式
                    if (type != null && type != AudioFormat.AudioType.UNSUPPORT) {
                        return USE_QQ_MEDIAPLAYER;
                    } else {
                        return USE_SYSTEM_MEDIAPLAYER;
                    }
                } else {
                    return USE_QQ_MEDIAPLAYER;
                }
            }
        }
        return USE_QQ_MEDIAPLAYER;
    }

    /**
     * 依据文件URI后缀，并推测文件是否需要通过识别方式得到音频格式
     * 若不需要，则使用默认值QQMediaPlayer
     * 若需要，则使用{@link AudioRecognition#recognizeAudioType(String)} 得到当前音频格式，然后
     * 依据当前音频格式判定采用哪个MediaPlayer
     *
     * @param filePath 文件绝对地址
     */
    private static boolean needRecognitionAudioFormatByExtensions(String filePath) {
        // Encrypted QMC files, mgg/mflac files, the case-sensitive ".qmcra" suffix and paths
        // starting with "content" skip recognition, so chooseMediaPlayer keeps them on
        // CommonPlayer.
        if (FileConfig.isEncryptedQmc(filePath)) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions isEncryptFile filePath:" + filePath);
            return false;
        }

        if (FileConfig.isMggOrMflac(filePath)) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions isEKeyEncryptFile filePath:" + filePath);
            return false;
        }

        if (filePath.endsWith(".qmcra")) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions is360ra file filePath:" + filePath);
            return false;
        }

        if (filePath.startsWith("content")) {
            SDKLog.info(TAG, "needRecognitionAudioFormatByExtensions startsWith content");
            return false;
        }

        return true;
    }

    /**
     * 制造一个播放器
     *
     * @param useAndroidPlayer 是否是system的mediaplayer
     */
    private static BaseMediaPlayer makeMediaPlayer(Boolean useAndroidPlayer,
                                                   Boolean isPreferMediaCodecJunit,
                                                   PlayerListenerCallback playerListener) {
        // Each call starts one new thread, named with the current time in milliseconds, and
        // installs the caller's uncaught-exception handler before starting it.
        QMThreadExecutor qmThreadExecutor = (runnable, handler) -> {
            String name = "audio-player-" + System.currentTimeMillis();
            AudioPlayerThread thread = new AudioPlayerThread(runnable, name);
            thread.setUncaughtExceptionHandler(handler);
            SDKLog.info(TAG, "Thread(" + name + ") will start");
            thread.start();
        };

        // The Boolean parameters are unboxed here and below; creator always passes primitive
        // booleans.
        if (useAndroidPlayer) {
            return new AndroidMediaPlayer(playerListener, qmThreadExecutor);
        } else {
            // The second constructor argument is passed as null.
            return new CommonPlayer(playerListener, null, isPreferMediaCodecJunit,qmThreadExecutor);
        }
    }
}
