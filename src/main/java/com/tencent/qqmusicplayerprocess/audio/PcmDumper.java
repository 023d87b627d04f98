/*
 * An audio listener that copies the PCM passing through the player into a raw file at filePath,
 * which is emptied when the dumper is built. Integer buffers are written byte for byte. Float
 * buffers are written as four little-endian bytes per sample holding the raw IEEE bits. Both
 * doOnPcm methods return false and an empty string every time and never touch dst.
 * doOnPlayerStopped closes the streams. isDumpEnabled gates use on the app package and a stored
 * flag.
 */
package com.tencent.qqmusicplayerprocess.audio;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase;
import com.tencent.qqmusicplayerprocess.util.MMKVSP;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

import kotlin.Pair;

public class PcmDumper extends AudioListenerBase {
    public static final String TAG = "PcmDumper";
    /**
     * Key of the boolean stored in MMKVSP that isDumpEnabled reads; it defaults to false when
     * absent.
     */
    public static final String configKey = "KEY_PMUD_ELBANE";
    public final boolean muted = false;
    /**
     * Buffered stream to the dump file. It is null when the file could not be created or opened,
     * and then both doOnPcm methods write nothing.
     */
    public OutputStream outputStream;

    /**
     * Wraps outputStream, so integer and float samples land in the same file and keep their call
     * order.
     */
    public DataOutputStream dataStream;

    public final String sourceKey;

    public final String filePath;

    public final boolean terminal;

    public PcmDumper(String sourceKey, String filePath, boolean terminal) {
        this.sourceKey = sourceKey;
        this.filePath = filePath;
        this.terminal = terminal;
        // Deleting first makes each dumper start from an empty file instead of appending to an old
        // dump.
        QFile file = new QFile(filePath);
        if (file.exists()) {
            file.delete();
        }
        if (file.createFile()) {
            try {
                this.outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                this.dataStream = new DataOutputStream(this.outputStream);
            } catch (FileNotFoundException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/PcmDumper", "<init>");
                SDKLog.error(TAG, "create file output stream failed!", e);
                this.outputStream = null;
                this.dataStream = null;
            }
        } else {
            this.outputStream = null;
            this.dataStream = null;
        }
    }

    public static boolean isDumpEnabled() {
        // Dumping is allowed only when the app's package name equals the one hard-coded here and
        // the stored flag is true.
        if (!Objects.equals(UtilContext.getApp().getPackageName(), "com.tencent.qqmusiccar")) {
            return false;
        }
        return MMKVSP.INSTANCE.getBoolean(configKey, false);
    }

    public static String getAudioEffectKey() {
        return TAG;
    }

    @Override
    @NonNull
    public Pair<Long, String> doOnPlayerReady(AudioInformation audioInfo, long seekTimeMills) {
        return new Pair<>(0L, "success");
    }

    @Override
    @NonNull
    public Pair<Boolean, String> doOnPcm(@NonNull BufferInfo src, @NonNull BufferInfo dst, long timeMills) {
        if (this.outputStream != null)
            try {
                // Copies bufferSize bytes from byteArray with no header. The return value below is
                // the same whether the write succeeds or fails.
                this.outputStream.write(src.byteArray, 0, src.bufferSize);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/PcmDumper", "doOnPcm");
                SDKLog.error(TAG, "doOnPcm BufferInfo", e);
            }
        return new Pair<>(Boolean.valueOf(false), "");
    }

    @Override
    @NonNull
    public Pair<Boolean, String> doOnPcm(@NonNull FloatBufferInfo src, @NonNull FloatBufferInfo dst, long timeMills) {
        if (this.dataStream != null)
            try {
                // Uses four bytes per sample, least significant first: 1.0f has bits 0x3F800000
                // and is written as 00 00 80 3F.
                byte[] b = new byte[src.bufferSize * 4];
                for (int i = 0; i < src.bufferSize; i++) {
                    int val = Float.floatToRawIntBits(src.floatArray[i]);
                    b[i * 4] = (byte) val;
                    b[i * 4 + 1] = (byte) (val >> 8);
                    b[i * 4 + 2] = (byte) (val >> 16);
                    b[i * 4 + 3] = (byte) (val >> 24);
                }
                this.dataStream.write(b, 0, src.bufferSize * 4);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/PcmDumper", "doOnPcm");
                SDKLog.error(TAG, "doOnPcm FloatBufferInfo", e);
            }
        return new Pair<>(Boolean.valueOf(false), "");
    }

    @Override
    public void onPlayerSeekComplete(long positionMills) {
    }

    @Override
    public void doOnPlayerStopped() {
        // Closing dataStream also closes outputStream beneath it. Neither field is cleared, so
        // isEnabled still returns true afterwards, and later writes throw and get logged.
        try {
            if (this.dataStream != null) this.dataStream.close();
            if (this.outputStream != null) this.outputStream.close();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicplayerprocess/audio/PcmDumper", "doOnPlayerStopped");
        }
    }

    @Override
    public long getActualTime(long timeMills) {
        // Reports no time shift, since dumping does not delay the audio.
        return timeMills;
    }

    @Override
    public String getKey() {
        return getAudioEffectKey();
    }


    @Override
    public boolean isTerminal() {
        // Returns the flag given to the constructor.
        return this.terminal;
    }

    @Override
    public boolean isEnabled() {
        // True only if the file stream was opened in the constructor.
        return (this.outputStream != null);
    }
}
