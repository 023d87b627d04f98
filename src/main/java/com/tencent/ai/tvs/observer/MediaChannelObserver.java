/*
 * Reacts to focus events for a media playback channel by driving its ChannelController and
 * reporting player switches. Foreground cancels pending playback, background either clears the URL
 * or calls prepare depending on stopOnBackground, and focus changes reach PlayerSwitchReporter
 * only when a RequestSender was supplied. getPlayerInfo returns null here, so reports carry null
 * unless a subclass overrides it.
 */
package com.tencent.ai.tvs.observer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.tvs.capability.audiocommon.data.PlayerInfo;
import com.tencent.ai.tvs.capability.audiocommon.report.PlayerSwitchReporter;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.channel.ChannelController;
import com.tencent.ai.tvs.core.channel.ChannelObserver;
import com.tencent.ai.tvs.tvsinterface.ForceExitCallback;
import com.tencent.ai.tvs.util.Logger;

public class MediaChannelObserver
  implements ChannelObserver
{
  private ChannelController channel;
  private ForceExitCallback callback;
  private RequestSender reporter;
  private Handler handler;
  protected boolean stopOnBackground = false;

  public MediaChannelObserver(ChannelController channel, boolean stopOnBackground)
  {
    this(channel, stopOnBackground, null);
  }

  public MediaChannelObserver(ChannelController channel, boolean stopOnBackground, RequestSender reporter)
  {
    this.channel = channel;
    this.stopOnBackground = stopOnBackground;
    this.reporter = reporter;
    // Bound to the main looper, so anything posted from onForceExited runs on the UI thread
    // whatever thread calls it.
    this.handler = new Handler(Looper.getMainLooper());
  }

  /**
   * top is the focus state passed from onFocusChanged; this version ignores it.
   */
  protected PlayerInfo getPlayerInfo(boolean top)
  {
    return null;
  }

  @Override
  public void onForeground(String channelName)
  {
    Logger.info("MediaChannelObserver", "onForeground-channelName:" + channelName + ", " + this.channel);
    if (this.channel == null)
      return;
    this.channel.cancelPlay((String)null);
  }

  @Override
  public void onFocusChanged(String channelName, boolean top)
  {
    Logger.info("MediaChannelObserver", "onTopAudioChanged-channelName:" + channelName + ", " + this.channel + ", top : " + top);
    if (this.reporter == null)
      return;
    PlayerInfo playerInfo = getPlayerInfo(top);
    if (playerInfo != null)
      Logger.info("MediaChannelObserver", "playerInfo : " + playerInfo.type + ", " + playerInfo.offsetInMillseconds + ", " + playerInfo.id + ", " + playerInfo.token);
    else
      Logger.info("MediaChannelObserver", "playerInfo : null");
    // Gaining top focus reports the switch at once; losing it only records the player through
    // setExitPlayerInfo.
    if (top)
    {
      PlayerSwitchReporter.reportSwitch(this.reporter, playerInfo);
      return;
    }
    PlayerSwitchReporter.setExitPlayerInfo(playerInfo);
  }

  @Override
  public boolean canInterrupt()
  {
    return true;
  }

  @Override
  public void onBackground(String channelName)
  {
    Logger.info("MediaChannelObserver", "onBackground-channelName:" + channelName + ", " + this.channel);
    if (this.channel == null)
      return;
    // With stopOnBackground the URL is cleared; otherwise prepare is called with a null argument.
    if (this.stopOnBackground)
    {
      this.channel.setUrl(null);
      return;
    }
    this.channel.prepare((String)null);
  }

  @Override
  public void onForceExited(String channelName)
  {
    Logger.info("MediaChannelObserver", "onForceExited : " + channelName);
    if (this.callback != null)
      this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
        }
      });
  }

  @Override
  public boolean shouldRetain(String channelName)
  {
    return false;
  }

  @Override
  public void onReset()
  {
  }
}
