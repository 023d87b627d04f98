/*
 * Decodes a local audio file, which may be QMC-encrypted, into a window of PCM bytes for
 * fingerprint storage or recognition. The constructor probes the format, opens a NativeDecoder and
 * rejects files shorter than 30 seconds. extractPCMData then seeks, decodes chunk by chunk up to a
 * byte budget, narrows samples wider than 16 bits to 16-bit and packages the result as PCMData.
 * The instance owns the decoder, which must be freed with release once extraction is done.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.media.AudioTrack;
import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.TracerDataSource;
import com.tencent.qqmusic.mediaplayer.util.PcmConvertionUtil;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

/**
 * 用于获取PCM音频数据
 * NOTE：仅做指纹存储或识别时使用！
 */
public class PCMExtractor {
    public static final String TAG = "FingerPrintManager.PCMExtractor";

    public static final boolean DEBUG = false;

    public NativeDecoder decoder = null;
    public final String path;
    public final IDataSource dataSource;
    public AudioInformation audioInformation;

    public PCMExtractor(String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("the path is null!");
        }
        this.path = path;
        boolean encrypt = FileConfig.isEncryptedQmc(path);
        if (encrypt) {
            dataSource = new EncryptStreamDataSource(new File(path));
        } else {
            dataSource = new FileStreamDataSource(new File(path));
        }

        // The source is opened only long enough for FormatDetector to read the header and is then
        // closed. The decoder below reads through its own TracerDataSource wrapper.
        dataSource.open();
        final AudioFormat.AudioType audioType = FormatDetector.getAudioFormat(dataSource, true);
        MLog.info(TAG, "[PCMExtractor] " + path + " isEncrypt = " + encrypt + " audioType = " + audioType);
        dataSource.close();
        if (audioType == AudioFormat.AudioType.UNSUPPORT) {
            throw new RuntimeException("audioType = " + audioType + " path = " + path);
        }
        decoder = new NativeDecoder();
        int status = decoder.init(new TracerDataSource(dataSource));
        if (status != 0) {
            decoder.release();
            throw new RuntimeException("init decoder fail ret = " + status + ", file = " + path);
        }
        audioInformation = decoder.getAudioInformation();
        // Durations are in milliseconds, so anything under 30000 ms, such as a 25-second clip, is
        // rejected. The decoder is released before throwing because the caller never receives this
        // object.
        if (audioInformation == null || audioInformation.getDuration() < 30 * 1000) {
            decoder.release();
            throw new RuntimeException("null audio information or less then 30s, file = " + path);
        }
    }

    /**
     * A null message gives "", null params leave the message untouched, and a format error is
     * logged and gives "". For example, ("size=%d", 5) returns "size=5". Locale.US keeps number
     * formatting independent of the device language.
     */
    public final String formatMessage(String msg, Object... params) {
        if (msg == null) {
            msg = "";
        } else if (params != null) {
            try {
                msg = String.format(Locale.US, msg, params);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/PCMExtractor",
                        "formatMessage");
                MLog.warn(TAG, "formatMessage failed: " + msg, e);
                msg = "";
            }
        }

        return msg;
    }

    public final void logDebug(String msg, Object... params) {
        if (DEBUG) {
            MLog.i(TAG, formatMessage(msg, params));
        }
    }

    /**
     * Starts from 8192 bytes when the decoder has no info. Otherwise it starts from AudioTrack's
     * minimum for the sample rate, mono or stereo, and 16-bit encoding. The larger of that value
     * and the decoder's own minimum wins, which also replaces a negative error code from
     * AudioTrack whenever the decoder's minimum is larger.
     */
    public final int getBufferSize(BaseDecoder decoder) {
        AudioInformation audioInformation = decoder.getAudioInformation();
        int bufferSize;
        if (audioInformation == null) {
            bufferSize = 8192;
        } else {
            int channelConfig = audioInformation.getChannels() == 1
                    ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
            bufferSize = AudioTrack.getMinBufferSize((int) audioInformation.getSampleRate(), channelConfig,
                    android.media.AudioFormat.ENCODING_PCM_16BIT);
        }
        bufferSize = Math.max(bufferSize, (int) decoder.getMinBufferSize());
        return bufferSize;
    }

    /**
     * Depth is in bytes per sample, so 16-bit stereo at 44100 Hz gives 2 × 2 × 44100 = 176400.
     */
    public final int getBytesPerSecond(int depth, long sampleRate, int channels) {
        return (int) (depth * channels * sampleRate);
    }

    /**
     * from,end单位都是毫秒
     * @param from 从何毫秒位置取
     * @param end 到何毫秒位置取
     * @return PCM数据
     * @throws Exception 关键信息获取失败，读取文件异常等等
     */
    public PCMData extractPCMData(int from, int end) throws Exception {
        // from is a position in milliseconds, and decoding starts there.
        decoder.seekTo(from);
        int bufferSize = getBufferSize(decoder);
        int depth = audioInformation.getBitDepth();
        boolean alterDepth = false;
        // A depth of 0 means the decoder reported none. Two bytes are assumed, and the real value
        // is estimated from the output once more than a second past from has been decoded.
        if (depth == 0) {
            depth = 2;
            alterDepth = true;
        }
        MLog.info(TAG, "audioInformation= "
                + audioInformation);
        int milliSecond = end - from;
        // Integer division keeps whole seconds only. For example, from 0 to end 10500 at 176400
        // bytes per second gives 10 × 176400 = 1764000 bytes.
        int max = milliSecond / 1000
                * getBytesPerSecond(depth, audioInformation.getSampleRate(),
                audioInformation.getChannels());

        byte[] buf = new byte[bufferSize];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int total = 0;
        logDebug("bufferSize=%d, maxSize=%d, depth=%d", bufferSize, max, depth);
        // Decoding stops when the byte budget is exceeded, when the decoder's clock reaches end
        // plus a 2000 ms margin, or when a decode call returns zero or less.
        while (total <= max && decoder.getCurrentTime() < end + 2000) {
            int size = decoder.decodeData(bufferSize, buf);
            logDebug("decode size=%d,want size=%d", size, bufferSize);
            if (size <= 0) {
                break;
            }
            if (decoder.getCurrentTime() > from + 1000 && alterDepth) {
                // Estimates bytes per sample from the bytes counted before this chunk. For
                // example, 352800 bytes after 1.0 s of 44100 Hz stereo gives 352800 / 88200 = 4.
                float cal = total / ((decoder.getCurrentTime() - from)
                        / 1000f * audioInformation.getSampleRate()
                        * audioInformation.getChannels());
                depth = Math.round(cal);
                if (depth < 1) {
                    MLog.i(TAG, "sample Bit error sampleBit :" + cal);
                    return null;
                }
                // The budget is recomputed in long arithmetic with exact milliseconds, so
                // bytesPerSecond × milliSecond cannot overflow int before the division.
                max = (int) ((long) getBytesPerSecond(depth, audioInformation.getSampleRate(),
                        audioInformation.getChannels()) * milliSecond / 1000);
                logDebug("cal maxSize=%d, sampleBit=%f", max, cal);
                alterDepth = false;
            }
            total += size;
            logDebug("total size=%d, time=%d", total, decoder.getCurrentTime());
            // Until the depth is known, every chunk is kept whole. After that, the chunk that
            // crosses the budget is cut: with max 1000, a 500-byte chunk that brings total to 1200
            // writes only 300 bytes.
            if (alterDepth) {
                os.write(buf, 0, size);
            } else {
                if (total < max) {
                    os.write(buf, 0, size);
                } else {
                    os.write(buf, 0, size - (total - max));
                    break;
                }
            }
        }
        logDebug("finish pcm=%d, max=%d, time=%d, end=%d", total, max, decoder.getCurrentTime(), end);

        byte[] result = os.toByteArray();
        // Wider samples, such as 24-bit or 32-bit ones, are narrowed to 16-bit, using the float
        // flag from the audio info. Output with depth 1 or 2 is returned as decoded.
        if (depth > 2) {// Depth 大于2，非16bit 需要转16bit pcm_s16p
            byte[] byteArray = os.toByteArray();
            MLog.info(TAG, "[getPCMData] depth= " + depth
                    + ",length= " + byteArray.length + ", need reset ");
            BufferInfo src = new BufferInfo();
            src.append(byteArray, 0, byteArray.length);
            src.bufferSize = byteArray.length;
            BufferInfo dest = new BufferInfo();
            PcmConvertionUtil
                    .convertTo16Bit(src, dest, depth, audioInformation
                            .getIsFloat());
            // Only the first dest.bufferSize bytes of the destination buffer are valid, so they
            // are copied into an array of exactly that size.
            byte[] values = new byte[dest.bufferSize];
            System.arraycopy(dest.byteArray, 0, values, 0, values.length);
            byteArray = values;
            MLog.info(TAG, "[getPCMData] after length= " + byteArray.length);

            result = byteArray;
        }

        // An empty result becomes null, so callers see a single failure value.
        if (result == null || result.length <= 0) {
            MLog.i(TAG, "[getPCMData] null for path= " + path);
            result = null;
        }
        if (result != null) {
            PCMData pcm = new PCMData();
            pcm.sampleRate = (int) audioInformation.getSampleRate();
            pcm.channelNum = audioInformation.getChannels();
            pcm.data = result;
            pcm.size = result.length;
            return pcm;
        }
        return null;
    }

    /**
     * Frees the native decoder and should be called after the last extraction.
     */
    public void release() {
        if (decoder != null) {
            decoder.release();
        }
    }

    /**
     * Holds the result of one extraction. The sample rate and channel count come from the
     * decoder's info, and size is set to data.length.
     */
    public static class PCMData {
        public int channelNum;
        public int sampleRate;
        public byte[] data;
        public int size;

        @Override
        public String toString() {
            return "channelNum:" + channelNum + " sampleRate:" + sampleRate + " size:"
                    + size;
        }
    }
}
