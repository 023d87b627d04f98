/*
 * Receives server-pushed TransparentMessage directives, calls the handler registered for each
 * message's type and acknowledges the batch. Handlers live in a type-keyed map filled by
 * registerHandler. handleDirective casts the body and passes it to acknowledgeMessages, which
 * collects the tokens of all messages, handled or not, and sends one Acknowledgement event
 * asynchronously. Other directive names raise an unsupported-operation TVSDirectiveException.
 */
package com.tencent.ai.tvs.capability.push;

import com.tencent.ai.tvs.capability.push.data.AcknowledgementMessageBody;
import com.tencent.ai.tvs.capability.push.data.TransparentMessageMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.UUIDHeader;
import com.tencent.ai.tvs.tvsinterface.CancelCallback;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PushCapability 类。该类继承自 Capability 类。
 * 由服务器端触发,用于通知设备端有数据更新。
 */
public final class PushCapability extends Capability {
  //存放当前注册的tAG和 对应的CancelCallback
  public Map<String, CancelCallback> handlers;

  public PushCapability(RequestSender sender, CapabilityHost host) {
    super("TvsPushInterface", sender, host);
    handlers = new HashMap<>();
  }

  @Override
  public final void onDeactivate() {
  }

  @Override
  public final CapabilityContext getContext() {
    return null;
  }

  @Override
  public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener)
      throws TVSDirectiveException {
    Logger.info("PushCapability", "tvs-get-push:" + directive.pendingId);
    String name = directive.header.name;
    if ("TransparentMessage".equals(name)) {
      acknowledgeMessages((TransparentMessageMessageBody)directive.body);
    } else {
      throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
          "PushCapability cannot handle the directive");
    }
  }

  /**
   * 注册消息处理器。用于处理透传消息。
   *
   * @param type 要处理的消息的标签，仅可处理注册的标签的消息。
   * @param cancelCallback 消息处理器。
   */
  public final void registerHandler(String type, CancelCallback cancelCallback) {
    // A null callback unregisters the type. Registering again for the same type replaces the
    // earlier callback, because put overwrites it.
    if (cancelCallback != null) {
      handlers.put(type, cancelCallback);
    } else if (handlers.containsKey(type)) {
      handlers.remove(type);
    }
  }

  private void acknowledgeMessages(TransparentMessageMessageBody body) {
    List<String> tokens = new ArrayList<>();
    for (TransparentMessageMessageBody.TransparentMessage message : body.messages) {
      String type = message.type;
      // Messages with no registered type are still acknowledged; only the onCancel call is
      // skipped.
      if (handlers.containsKey(type)) {
        handlers.get(type).onCancel();
      }
      // Example: two messages typed A and B, with only A registered, fire A's onCancel once and
      // send both tokens in one acknowledgement.
      tokens.add(message.token);
    }
    // An empty message list sends no acknowledgement.
    if (tokens.size() > 0) {
      sendAcknowledgement(tokens);
    }
  }

  private void sendAcknowledgement(List<String> tokens) {
    UUIDHeader header = new UUIDHeader("TvsPushInterface", "Acknowledgement");
    AcknowledgementMessageBody body = new AcknowledgementMessageBody();
    body.tokens = tokens;
    Event event = new Event(header, body);
    // The event is sent without waiting and with a null listener, so no send result comes back
    // here.
    mChannelConfig.sendEventAsync(event, null);
  }
}
