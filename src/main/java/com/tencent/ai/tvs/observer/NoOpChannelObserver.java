package com.tencent.ai.tvs.observer;

import com.tencent.ai.tvs.core.channel.ChannelObserver;

/**
 * Ignores every channel event. It reports itself active but claims no channel by name.
 */
public final class NoOpChannelObserver
  implements ChannelObserver
{
  @Override
  public final void onForeground(String channelName)
  {
  }

  @Override
  public final void onTopAudioChanged(String channelName, boolean top)
  {
  }

  @Override
  public final void onBackground(String channelName)
  {
  }

  @Override
  public final boolean isActive()
  {
    return true;
  }

  @Override
  public final void onForceExited(String channelName)
  {
  }

  @Override
  public final boolean handlesChannel(String channelName)
  {
    return false;
  }

  @Override
  public final void onReleased()
  {
  }
}
