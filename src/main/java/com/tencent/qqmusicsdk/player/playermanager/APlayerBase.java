/*
 * Abstract player base that adds error and player-info collection, both handed to
 * CollectorDispatcher with this player, plus a preparation hook. On onPrepare it records a
 * first-buffer action in its granular reporter. If an AudioListenerOperator was set, it also
 * passes the operator the current song info and this player.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.mediaplayer.upstream.FirstBufferAction;
import com.tencent.qqmusic.mediaplayer.upstream.PlayGranularDataReporter;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * 类描述：播放器的父类
 */
abstract class APlayerBase extends APlayer implements APlayer.Collectable {

  /**
   * Optional; while it stays null, onPrepare skips the operator call.
   */
  public AudioPlayerManager.AudioListenerOperator listenerOperator = null;

  @NonNull
  public PlayGranularDataReporter granularDataReporter = new PlayGranularDataReporter(this);

  public APlayerBase(Context context, SongInfomation songInfo, int startPosition, String pathOrUrl,
      PlayEventListener listener, float volume) {
    super(context, songInfo, startPosition, pathOrUrl, listener, volume);
  }

  public void setAudioListenerOperator(AudioPlayerManager.AudioListenerOperator operator) {
    this.listenerOperator = operator;
  }

  @Override
  public void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector errorCollector) {
    CollectorDispatcher.dispatchErrorUploads(this, errorCollector);
  }

  @Override
  public void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector playerInfoCollector) {
    CollectorDispatcher.dispatchPlayerInfo(this, playerInfoCollector);
  }

  /**
   * Overrides must call super so the reporter entry and operator call still happen. It always
   * returns 0.
   */
  @CallSuper
  @Override
  public int onPrepare() {
    granularDataReporter.pushFirstBufferAction(FirstBufferAction.ACTION_ON_PREPARE);
    if (listenerOperator != null) {
      listenerOperator.operate(getPlayArgs().songInfo, this);
    }
    return 0;
  }
}
