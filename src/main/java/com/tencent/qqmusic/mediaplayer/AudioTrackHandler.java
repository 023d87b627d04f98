/*
 * Wraps one Android AudioTrack as the player's output handler: createAudioTrackInfo turns the
 * source format into a creation description (channel mask, a sample rate capped at the device
 * maximum, PCM encoding and buffer size), and createAudioTrack builds the track from it.
 * writeShortData and writeFloatData push 16-bit bytes or floats into the track and count what was
 * written. Position, pending-audio time and underrun figures are derived from shared counters
 * (writtenSampleCount, positionOffsetSamples, playbackHeadBase, positionBeforeFormatChange and the
 * underrun fields), which seekTo, onPlayerChanged and preHandleAudioTrackChange rebase.
 * createAudioTrack runs preHandleAudioTrackChange before releaseAudioTrack, so the old track's
 * position and underruns are read before it is released.
 */
package com.tencent.qqmusic.mediaplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.PhoneUtil;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;

import java.lang.reflect.Field;

/**
 * Keeps the active track in audioTrack and its creation settings in the inherited trackInfo and
 * bufferSizeBytes; every successful createAudioTrack replaces all three together.
 */
public class AudioTrackHandler extends BaseOutputHandler {

    public static final String TAG = "AudioTrackHandler";

    public static final long MILLIS_PER_SECOND = 1000L;

    /**
     * Cached after the first successful reflection; zero means not yet read. The 192000 fallback
     * is returned but not stored, so later calls try reflection again.
     */
    public static int maxSampleRate;

    /**
     * Counts 16-bit samples (bytes / 2) from writeShortData and floats from writeFloatData, across
     * all channels; dividing by trackInfo.channels gives frames.
     */
    public long writtenSampleCount = 0;

    /**
     * Underrun count of the current track recorded at onPlayerChanged, subtracted in
     * getUnderrunCountDelta so the delta starts from zero for the new player.
     */
    public int lastUnderrunCount = 0;
    /**
     * Underruns carried over from tracks already replaced by a format change or failed write;
     * added into every delta.
     */
    public int underrunCountBeforeFormatChange = 0;
    /**
     * Milliseconds carried over from replaced tracks and added to every getPositionMs result.
     */
    public long positionBeforeFormatChange = 0;

    /**
     * Seek target in frames set by seekTo, added to the head position the track reports.
     */
    public long positionOffsetSamples = 0;
    /**
     * Head position treated as zero for getPositionMs; onPlayerChanged sets it to the frames
     * written so far.
     */
    public long playbackHeadBase = 0;

    public AudioTrack audioTrack;
    /**
     * Consecutive writes that accepted nothing; any write accepting data resets it.
     */
    public int zeroWriteCount = 0;

    public static final int STREAM_MODE = AudioTrack.MODE_STREAM;

    @Override
    public int getHandlerType() {
        return 64;
    }

    @Override
    public boolean isAudioTrackReady() {
        return false;
    }

    @Override
    public boolean isRealTimeMode() {
        return false;
    }

    /**
     * 获取设备支持的最大采样率
     *
     * @return int 采样率
     */
    public static int getSystemMaxSampleRate() {
        // Returns the cached value, so the reflection below runs only until a read succeeds.
        if (maxSampleRate > 0) {
            return maxSampleRate;
        }
        try {
            // 反射AudioFormat的SAMPLE_RATE_HZ_MAX获取设备支持的最大采样率
            Field field = android.media.AudioFormat.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
            // The field may not be public, so access is forced before reading the static value
            // with a null receiver.
            field.setAccessible(true);
            maxSampleRate = field.getInt(null);

            Logger.debug(TAG, "get the max sample rate support by system from AudioFormat = " + maxSampleRate);

            return maxSampleRate;
        } catch (Throwable e) {
            // 反射AudioFormat失败时改为反射AudioTrack
            try {
                Field field = android.media.AudioTrack.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
                field.setAccessible(true);
                maxSampleRate = field.getInt(null);

                Logger.debug(TAG, "get the max sample rate support by system from AudioTrack = " + maxSampleRate);

                return maxSampleRate;
            } catch (Throwable e1) {
                Logger.debug(TAG, "can't reflect max sample rate, use default sample rate");

                // 使用192K的采样率作为默认最大值
                return 192000;
            }
        }
    }

    @Override
    public void play() {
        // Reads the field once into a local so a concurrent releaseAudioTrack setting it to null
        // cannot break the check-then-call below.
        AudioTrack track = audioTrack;
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
    }

    @Override
    public void preHandleAudioTrackChange(CreateType createAudioTrackType) {
        if (CreateType.Type_FormatChange == createAudioTrackType
                || CreateType.Type_WriteFailed == createAudioTrackType) {
            // 格式、采样率、通道数改变。
            // 获取之前的audioTrack的underrun次数，累加起来
            if (Build.VERSION.SDK_INT >= 24 && audioTrack != null) {
                // The delta already includes the previous carried count, so repeated format
                // changes accumulate: carried 3, current 5, last 1 gives 7.
                underrunCountBeforeFormatChange = getUnderrunCountDelta();
            }
            // 格式改变的时，播放的总时长继续累计
            positionBeforeFormatChange = Math.max(Math.min(getPlayedTimeMs(), getBufferTimeMs()), 0)
                    + getPositionMs();

            Logger.debug(TAG, "preHandleAudioTrackChange mUnderrunCountBeforeFormatChange = "
                    + underrunCountBeforeFormatChange
                    + " mPositionBeforeFormatChange = " + positionBeforeFormatChange);
        } else if (CreateType.Type_SourceChange == createAudioTrackType) {
            // A new source starts its position and underrun totals from zero.
            underrunCountBeforeFormatChange = 0;
            positionBeforeFormatChange = 0;
        }

        // The replacement track's playback head starts at zero, so counters tied to the old track
        // are cleared for every create type.
        writtenSampleCount = 0;
        positionOffsetSamples = 0;
        playbackHeadBase = 0;
        lastUnderrunCount = 0;
    }

    @Override
    public void releaseAudioTrack() {
        AudioTrack oldTrack = audioTrack;
        if (oldTrack != null) {

            // Each step has its own try so a failing stop still lets flush and release run; the
            // field is cleared only after all three.
            try {
                oldTrack.stop();
            } catch (Throwable t) {
                Logger.error(TAG, "[releaseAudioTrack]", t);
            }
            try {
                oldTrack.flush();
            } catch (Throwable t) {
                Logger.error(TAG, "[releaseAudioTrack]", t);
            }
            try {
                oldTrack.release();
            } catch (Throwable t) {
                Logger.error(TAG, "[releaseAudioTrack]", t);
            }

            audioTrack = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setSpeed(float speed) {
        AudioTrack oldTrack = audioTrack;
        if (oldTrack != null) {
            // Playback params need API 23; the speed is read-modified-written to keep the other
            // params.
            PlaybackParams params = audioTrack.getPlaybackParams();
            params.setSpeed(speed);
            audioTrack.setPlaybackParams(params);
        }
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        if (audioTrack != null) {
            try {
                Logger.debug(TAG, "setStereoVolume mAudioTrack = " + audioTrack + " leftVolume = " + leftVolume);
                audioTrack.setStereoVolume(leftVolume, rightVolume);
            } catch (IllegalStateException e) {
                Logger.error(TAG, "setVolume", e);
            }
        }
    }

    @Override
    public void stop() {
        AudioTrack track = audioTrack;
        if (track != null) {
            if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                track.stop();
            }
        }
    }

    @Override
    public void waitForAudioTrackCompleted() throws InterruptedException {
        // Time still to play is the pending-frame time capped at the buffer duration; if it is 0
        // or less the method returns at once.
        long remainTimeMs = Math.min(getPlayedTimeMs(), getBufferTimeMs());
        int minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs;
        Logger.debug(TAG, "[waitForAudioTrackCompleted] writeShortCount: " + writtenSampleCount
                + ", remainTimeMs: " + remainTimeMs + ", minAudioTrackWaitTimeMs: " + minAudioTrackWaitTimeMs);
        if (remainTimeMs > 0L) {
            synchronized (this) {
                // Waits at least the configured minimum, e.g. 120 ms remaining with a 200 ms
                // minimum waits 200 ms; a notify on this object or an interrupt ends it early.
                this.wait(Math.max(minAudioTrackWaitTimeMs, remainTimeMs));
            }
        }
    }

    @Override
    public int writeShortData(BufferInfo bufferInfo) {
        int writeBytes = 0;

        // An empty or null buffer writes nothing and returns 0.
        if (bufferInfo.bufferSize > 0 && bufferInfo.byteArray != null) {
            writeBytes = audioTrack.write(bufferInfo.byteArray, 0, bufferInfo.bufferSize);

            // A negative result is an error code; in stream mode on a track that is not playing
            // (paused or stopped) it is only logged, otherwise it is reported.
            if (writeBytes < 0) {
                if (trackInfo.mode != AudioTrack.MODE_STATIC
                        && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.debug(TAG, "write data to audiotrack failed, but it's OK");
                } else {
                    Logger.error(TAG, "mAudioTrack write bytes failed: " + writeBytes + ", expect: " + bufferInfo.bufferSize);

                    notifyError(92, 102);
                }
            } else {
                if (writeBytes != bufferInfo.bufferSize) {
                    Logger.warn(TAG,
                            "mAudioTrack write bytes not equal: " + writeBytes + ", expect: " + bufferInfo.bufferSize);
                    // Only consecutive zero-length writes count; the fifth reports an error, and
                    // each further zero write reports again since the count is not reset there.
                    if (writeBytes == 0) {
                        // 连续写入0字节达到5次则报错
                        zeroWriteCount++;
                        if (zeroWriteCount >= 5) {
                            Logger.warn(TAG, "continuous write zero");
                            notifyError(92, 105);
                        }
                    } else {
                        zeroWriteCount = 0;
                    }
                } else {
                    zeroWriteCount = 0;
                }

                // Two bytes per sample: 4096 bytes adds 2048 samples, which is 1024 frames in
                // stereo.
                writtenSampleCount += writeBytes / 2;
            }
        }

        return writeBytes;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int writeFloatData(FloatBufferInfo bufferInfo) {
        int writeBytes = 0;

        if (bufferInfo.bufferSize > 0 && bufferInfo.floatArray != null) {
            // Size and result are in floats, not bytes, and WRITE_BLOCKING waits until the track
            // accepts the data or fails.
            writeBytes = audioTrack.write(bufferInfo.floatArray, 0, bufferInfo.bufferSize, AudioTrack.WRITE_BLOCKING);

            if (writeBytes < 0) {
                if (trackInfo.mode != AudioTrack.MODE_STATIC
                        && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.debug(TAG, "write data to audiotrack failed, but it's OK");
                } else {
                    Logger.warn(TAG,
                            "mAudioTrack write float failed: " + writeBytes + ", expect: " + bufferInfo.bufferSize);

                    notifyError(92, 102);
                }
            } else {
                if (writeBytes != bufferInfo.bufferSize) {
                    Logger.error(TAG,
                            "mAudioTrack write float not equal: " + writeBytes + ", expect: " + bufferInfo.bufferSize);

                    if (writeBytes == 0) {
                        // 连续写入0个数据达到5次则报错
                        zeroWriteCount++;
                        if (zeroWriteCount >= 5) {
                            Logger.warn(TAG, "continuous write zero");
                            notifyError(92, 105);
                        }
                    } else {
                        zeroWriteCount = 0;
                    }
                } else {
                    zeroWriteCount = 0;
                }

                // The result is already a sample count, so it is added without division.
                writtenSampleCount += writeBytes;
            }
        }

        return writeBytes;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }


    public long getPlayedFrameCount() {
        int playedFrameCount = AudioUtil.getPlaybackHeadPosition(audioTrack);
        // Frames written minus the track's head gives frames still queued: 88200 stereo samples is
        // 44100 frames, and with the head at 40000 this returns 4100; it never goes below 0.
        return Math.max(writtenSampleCount / trackInfo.channels - playedFrameCount, 0);
    }

    public long getBufferDurationMs(AudioInformation audioInformation) {
        long channels = audioInformation.getChannels();
        long playBytesPerSecond = trackInfo.bytePerSample * channels * audioInformation.getPlaySample();
        // Bytes per second from sample size, channels and play rate: 2 bytes, 2 channels and 44100
        // Hz give 176400 B/s, so a 17640-byte buffer lasts 100 ms; a zero rate returns 0 instead
        // of dividing.
        long bufferDurationMs = playBytesPerSecond > 0 ? (bufferSizeBytes * MILLIS_PER_SECOND / playBytesPerSecond) : 0;
        return bufferDurationMs;
    }

    public int calcBufferSize(long targetPlaySample, int channelConfiguration, int pcmEncoding,
            int channels, int playBytePerSample) {
        int minBufferSize = AudioTrack
                .getMinBufferSize((int) targetPlaySample, channelConfiguration, pcmEncoding);
        // getMinBufferSize returns a negative error code for unsupported parameters; the estimate
        // then uses 3536 frames, e.g. 3536 × 2 channels × 2 bytes = 14144 bytes.
        if (minBufferSize < 0) {
            Logger.debug(TAG, "minBufferSize = " + minBufferSize
                    + " mTargetPlaySample = " + targetPlaySample
                    + "  channelConfiguration = " + channelConfiguration
                    + "   pcmEncoding = " + pcmEncoding);

            // 获取失败时按3536帧估算
            minBufferSize = 3536 * channels * playBytePerSample;
        }
        return minBufferSize;
    }

    public int getAudioTrackFrameCount() {
        return AudioUtil.getPlaybackHeadPosition(audioTrack);
    }

    public int getAudioSessionId() {
        if (audioTrack != null) {
            return audioTrack.getAudioSessionId();
        }
        // 0 is returned when no track exists.
        return 0;

    }

    public final boolean isTrackInitialized(AudioTrack track, int trackMode) {
        if (track == null) {
            return false;
        }
        int state = track.getState();
        // A stream track is ready once STATE_INITIALIZED; a static track is accepted while
        // STATE_NO_STATIC_DATA, before its data is loaded; any other mode gives false.
        return (STREAM_MODE == trackMode
                && AudioTrack.STATE_INITIALIZED == state)
                || (AudioTrack.MODE_STATIC == trackMode && AudioTrack.STATE_NO_STATIC_DATA == state);
    }

    public int reloadStaticData() {
        if (audioTrack != null) {
            return audioTrack.reloadStaticData();
        }
        // -6 is returned when no track exists, otherwise the track's own result.
        return -6;
    }

    @Override
    public boolean createAudioTrack(AudioInformation audioInformation,
            @NonNull CreateAudioTrackInfo createInfo, CreateType createTrackType) {
        // An invalid description fails before the current track is touched.
        if (!createInfo.isValid()) {
            Logger.error(TAG, "createAudioTrack createAudioTrackInfo is invalid!");
            return false;
        }
        
        Logger.debug(TAG, "[createAudioTrack] createAudioTrackInfo = " + createInfo + " type = " + createTrackType);

        // Must run before releaseAudioTrack because it reads the old track's position and underrun
        // count.
        preHandleAudioTrackChange(createTrackType);

        releaseAudioTrack();

        AudioTrack trackObj = null;
        int bufferSizeInByte = 0;
        // Taken from the description even when creation later fails.
        targetBufferSize = createInfo.playBufferSize;
        int trackMode = createInfo.mode;
        if (STREAM_MODE == trackMode) {
            long bufferMs = createInfo.bufferTimeMs;
            // A non-positive buffer time falls back to one second.
            if (bufferMs <= 0 || bufferMs == MILLIS_PER_SECOND) {
                bufferMs = MILLIS_PER_SECOND;
            }
            // Multiplier covering bufferMs of 16-bit audio plus one: 1000 ms at 44100 Hz stereo is
            // 176400 bytes, over a 14144-byte base buffer gives 12 + 1 = 13.
            int minAudioTrackBufferTimes = (int) ((long) (bufferMs / 1000.0f * createInfo.sampleRate
                    * createInfo.channels * 2.0f) / createInfo.bufferSizeInBytes + 1);
            int times = Math.max(minAudioTrackBufferTimes, 1);
            Logger.debug(TAG, "[createAudioTrack] times: " + times + ", MIN_AUDIO_TRACK_BUFFER_TIMES: 1");
            // 从大到小尝试buffer size，直到成功
            for (; times >= 1; times -= 2) {
                try {
                    bufferSizeInByte = createInfo.bufferSizeInBytes * times;

                    trackObj = BaseDecodeDataComponent
                            .createTrack(createInfo.streamType, createInfo.sampleRate, createInfo.channelConfiguration,
                                    createInfo.audioFormat, bufferSizeInByte, createInfo.mode, createInfo.contentType,
                                    createInfo.flags);
                    Logger.debug(TAG, "[createAudioTrack] new AudioTrack, bufferSizeInByte = "
                            + bufferSizeInByte + " times = " + times);

                    int state = trackObj.getState();
                    // A track that did not initialize is released at once, and the loop retries
                    // with a smaller buffer.
                    if (state != AudioTrack.STATE_INITIALIZED) {
                        Logger.error(TAG,
                                "[createAudioTrack] audioTrack create fail!!! state = " + state);
                        trackObj.release();
                        trackObj = null;
                    } else {
                        break;
                    }
                } catch (Throwable ex) {
                    // An exception only logs; the loop goes on with the next smaller multiple.
                    Logger.error(TAG, "createAudioTrack stream mode exception!", ex);
                }
            }
        } else if (AudioTrack.MODE_STATIC == trackMode) {
            AudioTrack track = null;
            try {
                bufferSizeInByte = createInfo.bufferSizeInBytes;
                track = BaseDecodeDataComponent
                        .createTrack(createInfo.streamType, createInfo.sampleRate,
                                createInfo.channelConfiguration,
                                createInfo.audioFormat, bufferSizeInByte, trackMode, createInfo.contentType,
                                createInfo.flags);
                // A static track without data must report STATE_NO_STATIC_DATA; any other state is
                // released and not used.
                if (track.getState() != AudioTrack.STATE_NO_STATIC_DATA) {
                    track.release();
                } else {
                    trackObj = track;
                }
            } catch (Throwable t) {
                trackObj = track;
                Logger.error(TAG, "createAudioTrack static mode exception!", t);
            }
        }

        // The handler's track, settings and buffer size change only here; on failure the old track
        // is already released, so audioTrack stays null and an error is notified.
        if (isTrackInitialized(trackObj, createInfo.mode)) {
            Logger.debug(TAG, "[createAudioTrack] create audioTrack success createAudioTrackInfo = "
                    + createInfo);
            audioTrack = trackObj;
            trackInfo = createInfo;
            bufferSizeBytes = bufferSizeInByte;
            return true;
        } else {

            Logger.error(TAG, "[createAudioTrack] create audioTrack failed!"
                    + " createAudioTrackInfo = " + createInfo);
            notifyError(92, 66);
            return false;
        }
    }

    @Override
    public CreateAudioTrackInfo createAudioTrackInfo(int sampleRate, int channels, int channelMask,
            int bytePerSample, boolean isFloat, int realTimeBufferTimes,
            int realTimeMaximumBufferMs, int streamType, int mode, int contentType, int flags,
            AudioDataType dataType) {
        // 得到输出音频的通道信息
        int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;

        // Maps channel counts to output masks; a count not matched below keeps the stereo default.
        if (channels == 1) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channels == 6) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_5POINT1;
        } else if (channels == 2) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        } else if (channels == 8) {
            int conflictChannelMask = AudioPlayerConfigure.getConflictChannelMask();
            // A caller-supplied mask for 8 channels takes priority, then the configured mask, then
            // the standard 7.1 surround mask.
            if (channelMask != 0) { // 优先使用外部输入的channelMask
                Logger.debug(TAG, "use inputChannelMask=" + conflictChannelMask);
                channelConfiguration = channelMask;
            } else if (conflictChannelMask != 0) {
                // 其次使用配置的channelMask
                channelConfiguration = conflictChannelMask;
                Logger.debug(TAG, "use conflictChannelMask=" + channelConfiguration);
            } else {
                channelConfiguration = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                Logger.debug(TAG, "use channelConfiguration=" + channelConfiguration);
            }
        } else if (Build.VERSION.SDK_INT >= 32 || AudioPlayerConfigure.isIgnoreAPILevelForChannelOver10()) {
            if (channels == 10) {
                channelConfiguration = 3152124;
            } else if (channels == 12) {
                channelConfiguration = 743676;
            } else if (channels == 14) {
                channelConfiguration = 202070268;
            }
        }
        // ======================音频格式
        // 当音频采样率超过系统最大值时，逐次减半
        while (sampleRate > getSystemMaxSampleRate()) {
            sampleRate /= 2;
        }
        boolean supportFloat = PhoneUtil.isFloatOutputSupported(channels);//是否支持浮点数，检测兼容性
        int sampleFormat = AudioFormat.ENCODING_PCM_16BIT;
        int targetPlaySample = sampleRate;
        boolean isHighBitRate = false;
        // Float output is used only when the device supports it for this channel count and the
        // source is float or 3+ bytes per sample.
        if (supportFloat &&
                (isFloat || bytePerSample >= 3)) {// 支持浮点数且已经使用浮点数
            isHighBitRate = true;
            sampleFormat = AudioFormat.ENCODING_PCM_FLOAT;
        } else {// 不使用浮点数，也就是多数情况
            // Without float support, 3+ byte sources, and any source under 2 bytes, are played as
            // 2-byte samples.
            if ((!supportFloat && bytePerSample >= 3)
                    || bytePerSample < 2) {
                isHighBitRate = false;
                bytePerSample = 2;
            }
        }

        if (!isHighBitRate) {
            sampleFormat = bytePerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT
                    : AudioFormat.ENCODING_PCM_16BIT;
        }

        int minBufferSize = calcBufferSize(targetPlaySample,
                channelConfiguration, sampleFormat, channels, bytePerSample);
        int bufferSizeInBytes = minBufferSize;
        // The minimum size is multiplied only when more than one buffer multiple is requested.
        if (realTimeBufferTimes > 1) {
            bufferSizeInBytes = AudioUtil
                    .getBufferSizeWithMultiplier(realTimeBufferTimes, minBufferSize);
        }

        // The larger of the two values becomes the target buffer size that createAudioTrack
        // stores.
        int playBufferSize = Math.max(bufferSizeInBytes, realTimeMaximumBufferMs);

        CreateAudioTrackInfo createAudioTrackInfo = new CreateAudioTrackInfo();
        createAudioTrackInfo.sampleRate = targetPlaySample;
        createAudioTrackInfo.channels = channels;
        createAudioTrackInfo.bytePerSample = bytePerSample;

        createAudioTrackInfo.channelConfiguration = channelConfiguration;
        createAudioTrackInfo.audioFormat = sampleFormat;
        createAudioTrackInfo.playBufferSize = playBufferSize;
        createAudioTrackInfo.bufferSizeInBytes = bufferSizeInBytes;
        createAudioTrackInfo.isHighBitRate = isHighBitRate;
        createAudioTrackInfo.realTimeBufferTimes = realTimeBufferTimes;
        createAudioTrackInfo.realTimeMaximumBufferMs = realTimeMaximumBufferMs;
        createAudioTrackInfo.streamType = streamType;
        createAudioTrackInfo.contentType = contentType;
        createAudioTrackInfo.flags = flags;
        createAudioTrackInfo.mode = mode;
        createAudioTrackInfo.isFloat = isFloat;
        createAudioTrackInfo.dataType = dataType;
        return createAudioTrackInfo;
    }

    @Override
    public DecodeDetailInfo getDecodeDetailInfo(int decodeMode, int playState) {
        AudioTrack track = audioTrack;
        if (track != null) {
            int audioFormat = track.getAudioFormat();
            int sampleType = 0;
            // Sample type is 2 for 16-bit, 1 for 8-bit, 3 for float and 0 for any other encoding;
            // no track gives null.
            if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                sampleType = 2;
            } else if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) {
                sampleType = 1;
            } else if (audioFormat == AudioFormat.ENCODING_PCM_FLOAT) {
                sampleType = 3;
            }
            return new DecodeDetailInfo(decodeMode, trackInfo.sampleRate,
                    playState, trackInfo.bytePerSample, sampleType);
        }
        return null;
    }

    @Override
    public int getPositionMs() {
        AudioTrack track = audioTrack;
        // -1 signals that no usable track exists.
        if (track == null || track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return -1;
        }
        long position = 0l;
        try {
            // 采样总数
            long playSample =
                    positionOffsetSamples + Math.max(
                            audioTrack.getPlaybackHeadPosition() - playbackHeadBase, 0);
            position = Math.round(playSample / (double) audioTrack.getSampleRate() * 1000);
        } catch (Exception t) {
            Logger.error(TAG, "getAudioTrackPosition", t);
        }
        return (int) (position + positionBeforeFormatChange);
    }

    @Override
    public int getPlayState() {
        AudioTrack track = audioTrack;
        return (track != null) ? track.getPlayState() : AudioTrack.PLAYSTATE_STOPPED;
    }

    @Override
    public long getPlayedTimeMs() {
        // Converts the queued-frame count to ms: 4410 frames at 44100 Hz is 100 ms.
        return Math.round(getPlayedFrameCount() / (double) trackInfo.sampleRate * 1000);
    }

    @Override
    public int getFrameCountCapacity() {
        // Buffer bytes divided by sample size and channels: 14144 / 2 / 2 = 3536 frames.
        return bufferSizeBytes / trackInfo.bytePerSample / trackInfo.channels;
    }

    @Override
    public long getBufferTimeMs() {
        long capacity = getFrameCountCapacity();
        // 3536 frames at 44100 Hz is 80.18 ms, rounded to 80.
        return Math.round(capacity / (double) trackInfo.sampleRate * 1000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public float getSpeed() {
        AudioTrack audioTrack = this.audioTrack;
        // 1.0 is reported when no track exists.
        return audioTrack != null ? audioTrack.getPlaybackParams().getSpeed() : 1.00f;
    }

    @Override
    public int getUnderrunCountDelta() {
        int underrunCurrent = 0;
        if (Build.VERSION.SDK_INT >= 24 && audioTrack != null) {
            underrunCurrent = audioTrack.getUnderrunCount();
        }

        // Carried underruns plus the current track's count minus the count recorded at the last
        // player change; before API 24 only the carried and recorded values are used.
        return underrunCountBeforeFormatChange + underrunCurrent - lastUnderrunCount;
    }

    @Override
    public void seekTo(long positionMs) {
        if (audioTrack != null) {
            // Converts the target to frames at the track's rate: 5000 ms at 48000 Hz is 240000.
            positionOffsetSamples = Math.round(positionMs / 1000.0 * audioTrack.getSampleRate());

            // A stream track's flush takes effect only while paused or stopped, so a playing track
            // is paused, flushed and restarted.
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.play();
            } else {
                audioTrack.flush();
            }

            // The flush drops queued data, so pending-frame and head counters restart from the new
            // writes.
            writtenSampleCount = 0;
            playbackHeadBase = 0;
        }
    }

    @Override
    public boolean isTrackReady() {
        // Requires trackInfo to be set by a successful createAudioTrack.
        return isTrackInitialized(audioTrack, trackInfo.mode);
    }

    @Override
    public boolean isCreateInfoCompatible(@NonNull CreateAudioTrackInfo createInfo) {
        // With no track any description is acceptable, since there is nothing to conflict with.
        if (audioTrack == null) {
            return true;
        }

        return trackInfo.isCompatibleWith(createInfo);
    }

    @Override
    public boolean isPlaying() {
        AudioTrack track = audioTrack;
        return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    @Override
    public void onPlayerChanged() {
        // 记录当前的写入帧数位置
		if (audioTrack != null) {
			// Base is the frames written so far: 88200 stereo samples give 44100, so later
			// positions count only from the switch point.
			playbackHeadBase = writtenSampleCount / trackInfo.channels;
			positionBeforeFormatChange = 0;
            positionOffsetSamples = 0;
            // Records the current underrun count so the next delta excludes underruns from before
            // the switch.
            if (Build.VERSION.SDK_INT >= 24) {
                lastUnderrunCount = audioTrack.getUnderrunCount();
                Logger.debug(TAG, "onPlayerChanged mLastPlayUnderrunCount = " + lastUnderrunCount);
            }
        }
    }

    @Override
    public void pause() {
        Logger.debug(TAG, "pause enter");

        AudioTrack track = audioTrack;
        if (track != null) {
            // Skips the call when already paused.
            if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                track.pause();
            }
        }

        Logger.debug(TAG, "pause exit");

    }

    @Override
    public void pauseRealTime() {
        try {
            if (audioTrack == null) {
                Logger.error(TAG, "pauseRealTime error audioTrack is null");
                return;
            }
            int state = audioTrack.getState();
            int playState = audioTrack.getPlayState();
            // Pauses only an initialized track that is not already paused; an
            // IllegalStateException from the track is logged, not thrown.
            if (state != AudioTrack.STATE_INITIALIZED
                    || playState == AudioTrack.PLAYSTATE_PAUSED) {
                Logger.debug(TAG, "pauseRealTime state = " + state + ", playState = " + playState);
                return;
            }

            audioTrack.pause();
        } catch (IllegalStateException ie) {
            Logger.error(TAG, "pauseRealTime error IllegalStateException = " + ie);
        }
    }

}
