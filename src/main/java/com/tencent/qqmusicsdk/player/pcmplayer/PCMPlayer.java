/*
 * Wraps an Android AudioTrack in streaming mode to play raw PCM. The constructor derives the
 * channel mask, sample width and minimum buffer size. It then tries to create a track whose buffer
 * holds roughly one second, shrinking the buffer one step at a time until a track comes up
 * initialized and stopped. If no track can be created, audioTrack stays null and the track methods
 * turn into no-ops or return 0 or -1. The write methods feed samples and keep a running frame
 * count in writtenFrames, which callers can compare with the playback head position.
 */
package com.tencent.qqmusicsdk.player.pcmplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

/**
 * 类描述：封装的PCM音频播放器
 */
public class PCMPlayer {
  public static final String TAG = "PcmPlayer";
  public static final int DEFAULT_MODE = AudioTrack.MODE_STREAM;
  /**
   * Null when no track could be created or after destroy(); every method that touches it checks
   * for null first.
   */
  public AudioTrack audioTrack;
  public final int sampleRate;
  public final int encoding;
  public final int channelCount;
  /**
   * Bytes per single-channel sample: 4 for float and 32-bit, 1 for 8-bit, and 2 for any other
   * encoding.
   */
  public final int bytesPerSample;
  public final int minBufferSize;

  /**
   * Frames handed to the track since construction; neither flush() nor destroy() resets it.
   */
  public long writtenFrames;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public PCMPlayer(int sampleRate, int channelCount, int encoding) {

    // Any count other than 1 gets a stereo mask, so 6 channels would still be configured as
    // stereo.
    int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO :
        AudioFormat.CHANNEL_OUT_STEREO;
    minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);

    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.encoding = encoding;

    this.bytesPerSample = (encoding == AudioFormat.ENCODING_PCM_FLOAT
        || encoding == AudioFormat.ENCODING_PCM_32BIT) ? 4 : (encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2);

    // Try a buffer of about one second first, then shrink until a track can be created
    int bufMultiple = Math.max((int)((long)sampleRate * channelCount * bytesPerSample / minBufferSize + 1), 1);
    // Example: 44100 Hz stereo 16-bit is 176400 bytes per second. If getMinBufferSize returned
    // 14144, the start multiple is 176400/14144+1 = 13, and the loop tries 13, 12 and so on down
    // to 1.
    for (; bufMultiple > 0; --bufMultiple) {
      try {
        SDKLog.info(TAG, "AudioTrackPlayThread init AudioTrack bufferSize = "
            + minBufferSize + " bufMultiple = " + bufMultiple);
        // Uses the legacy music stream type and asks the system to generate a new audio session
        // id.
        audioTrack = new AudioTrack(
            new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build(),
            new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .setEncoding(encoding)
                .build(),
            minBufferSize * bufMultiple,
            DEFAULT_MODE,
            AudioManager.AUDIO_SESSION_ID_GENERATE);
        // A new track is expected to be initialized and report PLAYSTATE_STOPPED. Any other state
        // counts as failure: the track is released and the next smaller buffer is tried.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED
            || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
          audioTrack.release();
          audioTrack = null;
        } else {
          SDKLog.info(TAG, "create audio track success buffer size = " + minBufferSize * bufMultiple);
          break;
        }
      } catch (Throwable e) {
        // An exception ends the loop at once instead of retrying with a smaller buffer.
        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/PCMPlayer", "<init>");
        SDKLog.error(TAG, "AudioTrackPlayThread create audiotrack error", e);
        break;
      }
    }
  }

  //获取播放头位置
  public long getPlaybackPosition() {
    if (audioTrack != null) {
      try {
        // The track's head position counts frames played. Any exception is logged and 0 is
        // returned instead.
        return audioTrack.getPlaybackHeadPosition();
      } catch (Exception e) {
        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/pcmplayer/PCMPlayer",
            "getPlaybackHeadPositionSafely");
        Logger.error(TAG, "getPlaybackHeadPositionSafely", e);
      }
    }
    return 0;
  }

  /**
   * get min buffer size
   */
  public int getBufferSize() {
    // Returns AudioTrack's minimum size, not the allocated buffer, which is a multiple of it.
    return minBufferSize;
  }

  /**
   * get channel count
   */
  public int getChannelCount() {
    return channelCount;
  }

  public int getEncoding() {
    return encoding;
  }

  /**
   * get sample rate
   */
  public int getSampleRate() {
    return sampleRate;
  }

  /**
   * get written frames
   */
  public long getWrittenFrames() {
    return writtenFrames;
  }

  /**
   * check if initialized
   */
  public boolean isInitialized() {
    return audioTrack != null;
  }

  /**
   * check if playing
   */
  public boolean isPlaying() {
    return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
  }

  public void play() {
    // Only starts when not already playing, and pause() only acts while playing, so repeated calls
    // change nothing.
    if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
      audioTrack.play();
    }
  }

  public void pause() {
    if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
      audioTrack.pause();
    }
  }

  public void flush() {
    if (audioTrack != null) {
      audioTrack.flush();
    }
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public int setVolume(float volume) {
    SDKLog.info(TAG, "setVolume volume = " + volume);

    if (audioTrack != null) {
      // Passes back AudioTrack's status code; -1 means there is no track.
      return audioTrack.setVolume(volume);
    }

    return -1;
  }

  public void destroy() {
    if (audioTrack != null) {
      SDKLog.info(TAG, "destroy");
      // Stops the track, then flushes queued data, then releases it. Nulling audioTrack makes
      // later calls no-ops and lets destroy() run twice.
      audioTrack.stop();
      audioTrack.flush();
      audioTrack.release();
      audioTrack = null;
    }
  }

  @WorkerThread
  public int writeBytes(byte[] buffer, int offsetInBytes, int sizeInBytes) {
    if (audioTrack != null) {
      int written = audioTrack.write(buffer, offsetInBytes, sizeInBytes);
      if (written >= 0) {
        // written counts bytes; for example, 4096 bytes of 16-bit stereo is 4096/2/2 = 1024
        // frames. A negative result is an error code, returned without being counted.
        writtenFrames += written / bytesPerSample / channelCount;
      }
      return written;
    }
    return -1;
  }

  @WorkerThread
  public int writeShorts(short[] buffer, int offsetInShorts, int sizeInShorts) {
    if (audioTrack != null) {
      int written = audioTrack.write(buffer, offsetInShorts, sizeInShorts);
      if (written >= 0) {
        // written counts shorts, so it is doubled to bytes first; 2048 shorts of 16-bit stereo
        // gives 2048*2/2/2 = 1024 frames.
        writtenFrames += written * 2L / bytesPerSample / channelCount;
      }
      return written;
    }
    return -1;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public int writeFloats(float[] buffer, int offsetInFloats, int sizeInFloats) {
    if (audioTrack != null) {
      // The blocking write returns once every float is queued or an error occurs. For example,
      // 2048 stereo floats give 2048*4/4/2 = 1024 frames.
      int written = audioTrack.write(buffer, offsetInFloats, sizeInFloats, AudioTrack.WRITE_BLOCKING);
      if (written >= 0) {
        writtenFrames += written * 4L / bytesPerSample / channelCount;
      }
      return written;
    }
    return -1;
  }
}
