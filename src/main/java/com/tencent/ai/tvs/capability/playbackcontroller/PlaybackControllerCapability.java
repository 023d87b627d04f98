/*
 * Sends previous-track and next-track commands to the server as PlaybackController events; it
 * handles no directives and reports no context. performAction maps PREVIOUS to a
 * PreviousCommandIssued event and NEXT to NextCommandIssued. Each event is built with a UUID
 * header and an empty body, then sent through mChannelConfig.sendEventAndWait with a null
 * listener.
 */
package com.tencent.ai.tvs.capability.playbackcontroller;

import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

/**
 * PlaybackControllerCapability 类。该类继承自 Capability 类。
 * 用于执行上一首、下一首等操作。
 */
public final class PlaybackControllerCapability extends Capability {

  public PlaybackControllerCapability(RequestSender sender, CapabilityHost host) {
    super("PlaybackController", sender, host);
  }

  @Override
  public final void onDeactivate() {
  }

  @Override
  public final CapabilityContext getContext() {
    return null;
  }

  @Override
  public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) {
    // does nothing
  }

  /**
   * 执行上一首、下一首等操作。
   * @param action 操作类型。
   * @param listener 回调，当前未使用。
   */
  public final void performAction(PlaybackAction action, ResponseListener listener) {
    // A null action makes this switch throw NullPointerException. The caller's listener is never
    // passed on, so it receives nothing.
    switch (action) {
      case PREVIOUS:
        Event event = createEvent("PlaybackController", "PreviousCommandIssued");
        mChannelConfig.sendEventAndWait(event, null);
        break;
      case NEXT:
        Event eventNext = createEvent("PlaybackController", "NextCommandIssued");
        mChannelConfig.sendEventAndWait(eventNext, null);
        break;
      default:
        break;
    }
  }

  /**
   * Builds a new header and an empty MessageBody for every event, so no event objects are shared
   * between calls.
   */
  private static Event createEvent(String namespace, String name) {
    UUIDHeader header = new UUIDHeader(namespace, name);
    MessageBody body = new MessageBody();
    Event event = new Event(header, body);
    return event;
  }

  /**
   * 播放操作。
   */
  public enum PlaybackAction {
    /**
     * 尝试播放上一首歌曲。
     */
    PREVIOUS,
    /**
     * 尝试播放下一首歌曲。
     */
    NEXT
  }
}
