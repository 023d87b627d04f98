/*
 * Passes decoded PCM through unchanged while feeding a copy to a native feature analyzer, and
 * serves spectrum and loudness snapshots on request. The native instance is created in
 * doOnPlayerReady when enabled, or by setEnabled(true). It is destroyed on player stop or by
 * setEnabled(false), and a seek repositions it. nativeHandle is the shared state: every native
 * call runs under lock and first checks the handle is non-zero, so a missing instance just yields
 * a failure result or null. doOnPlayerReady has to run before PCM arrives, because it sets
 * audioInfo and bitDepth.
 */
package com.tencent.qqmusic.soundfix.audiofeatureanalyzer;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.supersound.SSAudioFeature;
import com.tencent.qqmusic.supersound.SuperSoundJni;
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;

import java.lang.reflect.Method;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class AudioFeatureAnalyzeImpl extends AudioListenerBase {

  public static final String TAG = "AudioFeatureAnalyzeImpl";

  /**
   * Guards nativeHandle and every native call, so pushing PCM, seeking, reading features and
   * destroying never overlap on the same instance.
   */
  public final Object lock = new Object();
  /**
   * Set only by doOnPlayerReady; setEnabled(true) needs it to know the sample rate and channel
   * count.
   */
  public AudioInformation audioInfo;
  public int bitDepth;
  public boolean enabled;
  /**
   * Volatile so isEnabled can read it without taking the lock.
   */
  public volatile long nativeHandle = 0;
  /**
   * Cached result of the reflective latency lookup in getAudioFeature. 0 means not fetched yet, so
   * a failed lookup is retried on the next call.
   */
  public int outputLatency = 0;


  public static String getAudioEffectKey() {
    return TAG;
  }

  public AudioFeatureAnalyzeImpl(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Only a change of state does anything. Turning on creates the native instance from the stored
   * format at the current buffered position. With no format yet, it just logs but still records
   * enabled, so the next doOnPlayerReady creates the instance. The initInstance result is not
   * checked, so enabled can be true with no instance.
   */
  public void setEnabled(boolean enable) {
    if (enabled != enable) {
      if (enable) {
        if (audioInfo != null) {
          initInstance((int) audioInfo.getSampleRate(), audioInfo.getChannels(),
              PlayListManager.getInstance().getBufferedPosition());
        } else {
          MLog.i(TAG, "setEnable mAudioInfo is null!!!");
        }
      } else {
        releaseInstance();
      }
      enabled = enable;
    }
  }

  /**
   * Returns null when no native instance exists or the native call returns none.
   */
  public @Nullable SSAudioFeature getAudioFeature() {
    SSAudioFeature audioFeature = null;
    synchronized (lock) {
      if (nativeHandle != 0) {
        try {
          if (this.outputLatency == 0) {
            AudioManager am = (AudioManager) QQPlayerServiceNew.getServiceContext().getSystemService(Context.AUDIO_SERVICE);
            Class<?> amClass = am.getClass();
            Method getOutputLatencyMethod = amClass.getMethod("getOutputLatency", int.class);
            this.outputLatency = (int) getOutputLatencyMethod.invoke(am, AudioManager.STREAM_MUSIC);
          }
        } catch (Throwable e) {
          MethodCallLogger.logException(e,
              "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl",
              "getAudioFeature");
          MLog.i(TAG, "getAudioFeature failed e = " + e);
        }

        // Reads features from a point behind the buffered position by the output latency plus 500.
        // For example, buffered 10000 with latency 120 gives 9380. If the latency lookup failed,
        // only 500 is subtracted.
        long pos = PlayListManager.getInstance().getBufferedPosition() - outputLatency - 500;
        audioFeature = SuperSoundJni.audio_feature_analyzer_get_feature(nativeHandle, pos,
            SSAudioFeature.TYPE_SPECTRUM | SSAudioFeature.TYPE_LOUDNESS);
      }
    }
    return audioFeature;
  }

  @Override
  public long getActualTime(long time) {
    return time;
  }

  @NotNull
  @Override
  public Pair<Boolean, String> doOnPcm(@NonNull BufferInfo bufferInfo, @NonNull BufferInfo targetInfo, long time) {
    // The input is copied to the target first, so the audio passes on unchanged whatever happens
    // below; this stage only observes.
    bufferInfo.copyTo(targetInfo);
    Boolean result = false;
    String msg;
    try {
      byte[] inputPCM = bufferInfo.byteArray;
      if (inputPCM == null) {
        msg = "inputPCM is null";
        return new Pair(result, msg);
      } else {
        int dataCount = bufferInfo.bufferSize;
        if (dataCount <= 0) {
          msg = "dataCount is invalid";
          return new Pair(result, msg);
        } else {
          // Divides the byte count by bitDepth from doOnPlayerReady to get the count passed to the
          // native push; for example, 4096 bytes with bitDepth 4 gives 1024. A zero bitDepth
          // throws here and ends in the catch as a failed result.
          int frameSize = dataCount / bitDepth;
          synchronized (lock) {
            // A missing instance (disabled, stopped or failed init) is reported as a false result,
            // not thrown.
            if (nativeHandle == 0) {
              msg = "mAudioFeatureAnalyzer == 0";
              return new Pair(result, msg);
            }

            int ret = SuperSoundJni.audio_feature_analyzer_push(nativeHandle, inputPCM, frameSize);
            if (ret != 0) {
              MLog.i(TAG, "process() audio_feature_analyzer_push error. result:" + ret);
              return new Pair(result, "audio_feature_analyzer_push error. result:" + ret);
            }
          }
        }
      }
    } catch (Throwable throwable) {
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MLog.l(TAG, throwable);
      msg = "throw throwable message = " + throwable.getMessage();
      result = false;
      return new Pair(result, msg);
    }

    result = true;
    msg = "success";
    return new Pair(result, msg);
  }

  @NotNull
  @Override
  public Pair<Boolean, String> doOnPcm(@NonNull FloatBufferInfo bufferInfo, @NotNull FloatBufferInfo targetInfo, long time) {
    bufferInfo.copyTo(targetInfo);
    Boolean result = false;
    String msg;
    try {
      float[] inputPCM = bufferInfo.floatArray;
      if (inputPCM == null) {
        msg = "inputPCM is null";
        return new Pair(result, msg);
      } else {
        int dataCount = bufferInfo.bufferSize;
        if (dataCount <= 0) {
          msg = "dataCount is invalid";
          return new Pair(result, msg);
        } else {

          synchronized (lock) {
            if (nativeHandle == 0) {
              msg = "mAudioFeatureAnalyzer == 0";
              return new Pair(result, msg);
            }

            // Unlike the byte path, this passes bufferSize straight through without dividing by
            // bitDepth.
            int ret = SuperSoundJni.audio_feature_analyzer_pushf(nativeHandle, inputPCM, dataCount);
            if (ret != 0) {
              MLog.i(TAG, "process() audio_feature_analyzer_pushf error. result:" + ret);
              return new Pair(result, "audio_feature_analyzer_pushf error. result:" + ret);
            }
          }
        }
      }
    } catch (Throwable throwable) {
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MethodCallLogger.logException(throwable,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "doOnPcm");
      MLog.l(TAG, throwable);
      msg = "throw throwable message = " + throwable.getMessage();
      result = false;
      return new Pair(result, msg);
    }

    result = true;
    msg = "success";
    return new Pair(result, msg);
  }

  @Override
  public @NonNull Pair<Long, String> doOnPlayerReady(@NonNull AudioInformation audioInformation, long time) {
    // Stores the format even when disabled, so a later setEnabled(true) can create the instance.
    audioInfo = audioInformation;
    bitDepth = audioInfo.getBitDepth();
    if (enabled) {
      long result = initInstance((int) audioInformation.getSampleRate(), audioInformation.getChannels(), time);
      String msg = "success";
      // Codes come from initInstance: 0 means created or already present, -1 means the native
      // create failed or threw, and 1000 means a bad sample rate or channel count. Any non-zero
      // code is logged and returned with its message.
      if (result != 0L) {
        msg = "[init] failed: " + result;
        MLog.r(TAG, msg);
      }
      return new Pair(result, msg);
    } else {
      return new Pair(0L, "success");
    }
  }

  @Override
  public void doOnPlayerStopped() {
    MLog.r(TAG, "[onPlayerStopped] enter");
    // Only the native instance is dropped; enabled keeps its value, so the next doOnPlayerReady
    // recreates the instance if still enabled.
    releaseInstance();
    MLog.r(TAG, "[onPlayerStopped] exit");
  }

  /**
   * Returns at once when no instance exists, so every call after the first does nothing. Zeroing
   * the handle under the lock makes later pushes, seeks and reads skip their native calls.
   */
  public final void releaseInstance() {
    try {
      synchronized (lock) {
        if (nativeHandle == 0) {
          return;
        }
        SuperSoundJni.audio_feature_analyzer_destroy_inst(nativeHandle);
        nativeHandle = 0L;
      }
    } catch (Throwable e) {
      MethodCallLogger.logException(e,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl",
          "releaseAudioFeatureAnalyzer");
      MethodCallLogger.logException(e,
          "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl",
          "releaseAudioFeatureAnalyzer");
      MLog.k(TAG, "[onPlayerStopped] failed!", e);
    }
  }

  @Override
  public String getKey() {
    return getAudioEffectKey();
  }

  @Override
  public boolean isEnabled() {
    // Reports whether a native instance exists, not the enabled flag. It reads without the lock,
    // which the volatile field allows.
    return nativeHandle != 0L;
  }

  @Override
  public boolean isTerminal() {
    return false;
  }

  @Override
  public void onPlayerSeekComplete(long time) {
    MLog.r(TAG, "onPlayerSeekComplete time = " + time);
    // Without an instance the seek is skipped; initInstance later seeks a new instance to its own
    // start time.
    synchronized (lock) {
      if (nativeHandle != 0L) {
        int errCode = SuperSoundJni.audio_feature_analyzer_seek(nativeHandle, time);
        if (errCode != 0) {
          MLog.i(TAG, "onPlayerSeekComplete failed!!! errCode = " + errCode);
        }
      }
    }
  }

  public final long initInstance(int sampleRate, int channel, long time) {
    // A non-positive sample rate or channel count returns 1000 without touching native code.
    if (sampleRate > 0 && channel > 0) {
      try {
        synchronized (lock) {
          // A second call while an instance exists keeps it and reports 0, so setEnabled and
          // doOnPlayerReady can both try to create it.
          if (nativeHandle != 0L) {
            MLog.I(TAG, "[initInstance] instance has been initiated before!");
            return 0;
          }

          long instance = SuperSoundJni.audio_feature_analyzer_create_inst(sampleRate, channel);
          if (instance == 0L) {
            nativeHandle = 0;
            MLog.i(TAG, "initInstance() AudioFeatureAnalyzer实例初始化失败！ mAudioFeatureAnalyzer:" + instance);
            return -1L;
          }

          // The instance is configured and seeked to the start time before it is stored in
          // nativeHandle, so isEnabled, which reads without the lock, only turns true once setup
          // is done.
          SuperSoundJni.audio_feature_analyzer_set_buf_data(instance, true);
          SuperSoundJni.audio_feature_analyzer_seek(instance, time);
          nativeHandle = instance;
          return 0;
        }
      } catch (Throwable throwable) {
        MethodCallLogger.logException(throwable,
            "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "initInstance");
        MethodCallLogger.logException(throwable,
            "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "initInstance");
        MethodCallLogger.logException(throwable,
            "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "initInstance");
        MethodCallLogger.logException(throwable,
            "com/tencent/qqmusic/soundfix/audiofeatureanalyzer/AudioFeatureAnalyzeImpl", "initInstance");
        MLog.l(TAG, throwable);
        return -1L;
      }
    } else {
      return 1000L;
    }
  }

}
