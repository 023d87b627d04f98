/*
 * Registers an audio feature analyzer effect under EFFECT_KEY. Each createAudioListener call
 * builds a new AudioFeatureAnalyzeImpl, and the builder keeps only the newest one. Callers then
 * drive it through Bundle configuration: ACTION_ENABLE_STATE reads or writes the enable flag, and
 * ACTION_GET_FEATURE fetches the newest analyzer's feature snapshot. The init, release and
 * listener-registration hooks do nothing.
 */
package com.tencent.qqmusic.soundfix.audiofeatureanalyzer;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder;
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener;

/**
 * Builder for the audio feature analyzer. The `enabled` flag lives here, is passed to each new
 * analyzer and is forwarded to the latest one by setConfiguration.
 */
public class AudioFeatureAnalyzeBuilder implements IAudioListenerBuilder {

  public static final String TAG = "CustomEffectBuilder";
  public static final String EFFECT_KEY =
      "sfx.module.supersound.AudioFeatureAnalyze";
  public static final int ACTION_ENABLE_STATE = 0;
  public static final int ACTION_GET_FEATURE = 1;
  public static final String ENABLE_STATE_KEY = "KEY_ENABLE_STATE";
  public static final String AUDIO_FEATURE_KEY = "KEY_AUDIO_FEATURE";

  public boolean enabled = false;
  @Nullable
  public AudioFeatureAnalyzeImpl analyzer = null;

  @Override
  public void init(Context context) {
  }


  @Override
  public boolean isEnabled() {
    // Always true, whatever `enabled` holds. Real on/off goes through setConfiguration with
    // ACTION_ENABLE_STATE, and setEnabled below ignores its argument.
    return true;
  }

  @NonNull
  @Override
  public String getId() {
    return EFFECT_KEY;
  }

  @Override
  public void release() {

  }

  @Override
  public boolean setEnabled(boolean enabled) {
    // always enabled
    return false;
  }

  @Override
  public void setOnBuilderStateChangedListener(OnBuilderStateChangedListener listener) {
  }

  @Override
  @Nullable
  public IAudioListener createAudioListener(@NonNull Bundle bundle) {
    // The new analyzer starts from the builder's current flag, so an enable set before playback
    // takes effect once the player is ready.
    AudioFeatureAnalyzeImpl result = new AudioFeatureAnalyzeImpl(enabled);
    MLog.r(TAG, "createAudioEffect  result:" + result);
    this.analyzer = result;
    return result;
  }

  @Override
  @Nullable
  public Bundle getConfiguration(int action, @Nullable Bundle args) {
    Bundle bundle = new Bundle();
    // An unknown action returns an empty bundle. ACTION_GET_FEATURE returns a bundle without
    // AUDIO_FEATURE_KEY if no analyzer exists yet. If one exists, the stored value is null
    // whenever it has no native instance.
    switch (action) {
      case ACTION_ENABLE_STATE:
        bundle.putBoolean(ENABLE_STATE_KEY, enabled);
        break;
      case ACTION_GET_FEATURE:
        AudioFeatureAnalyzeImpl analyzeImpl = analyzer;
        if (analyzeImpl != null) {
          bundle.putSerializable(AUDIO_FEATURE_KEY, analyzeImpl.getAudioFeature());
        }
        break;
    }
    return bundle;
  }

  @Override
  public void setConfiguration(int action, Bundle args) {

    switch (action) {
      case ACTION_ENABLE_STATE:
        // args must be non-null for this action. A missing key reads as false, which turns
        // analysis off. Other actions are ignored.
        enabled = args.getBoolean(ENABLE_STATE_KEY, false);
        AudioFeatureAnalyzeImpl analyzeImpl = analyzer;
        if (analyzeImpl != null) {
          analyzeImpl.setEnabled(enabled);
        }
        break;
    }
  }
}
