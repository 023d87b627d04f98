/*
 * Implements ChannelObserver with empty callbacks, allowing interruption and never asking to be
 * retained, for places where a channel needs an observer that does nothing.
 */
package com.tencent.ai.tvs.observer;

import com.tencent.ai.tvs.core.channel.ChannelObserver;

public final class NoOpChannelObserver
  implements ChannelObserver
{
  @Override
  public final void onForeground(String channelName)
  {
  }

  @Override
  public final void onFocusChanged(String channelName, boolean top)
  {
  }

  @Override
  public final void onBackground(String channelName)
  {
  }

  @Override
  public final boolean canInterrupt()
  {
    return true;
  }

  @Override
  public final void onForceExited(String channelName)
  {
  }

  @Override
  public final boolean shouldRetain(String channelName)
  {
    return false;
  }

  @Override
  public final void onReset()
  {
  }
}
