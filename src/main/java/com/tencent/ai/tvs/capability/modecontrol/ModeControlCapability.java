/*
 * Handles TvsModeControl directives: EnterChildMode and LeaveChildMode go to private handlers, and
 * any other name raises an unsupported-operation TVSDirectiveException. For LeaveChildMode, the
 * body's data string is parsed as JSON, and the nested semanticInfo object is extracted as a
 * string and passed to the listener loop. The capability reports no context, and deactivation
 * empties the listener list.
 */
package com.tencent.ai.tvs.capability.modecontrol;

import android.text.TextUtils;

import com.tencent.ai.tvs.capability.modecontrol.data.ModeMessageBody;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.tvsinterface.ActionCallback;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModeControlCapability 类。该类继承自 Capability 类。
 * 用于进入、退出儿童模式的功能。
 */
public final class ModeControlCapability extends Capability {

  private static final String TAG = "ModeControlCapability";

  private List<ActionCallback> listeners;

  public ModeControlCapability(RequestSender sender, CapabilityHost host) {
    super("TvsModeControl", sender, host);

    // Collections.synchronizedList makes single calls such as clear lock the list, but the
    // for-each loops below take no such lock while iterating.
    listeners = Collections.synchronizedList(new ArrayList<ActionCallback>());
  }

  @Override
  public final void onDeactivate() {
    listeners.clear();
  }

  @Override
  public final CapabilityContext getContext() {
    return null;
  }

  @Override
  public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener)
      throws TVSDirectiveException {
    Logger.info(TAG, "tvs-play-directive:" + directive.pendingId);
    String name = directive.header.name;
    if ("EnterChildMode".equals(name)) {
      enterChildMode();
    } else if ("LeaveChildMode".equals(name)) {
      // The cast requires a LeaveChildMode directive to carry a ModeMessageBody; any other body
      // type throws ClassCastException here.
      leaveChildMode(((ModeMessageBody)directive.body).data);
    } else {
      throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
          "ModeControlCapability cannot handle the directive");
    }
  }

  private void enterChildMode() {
    for(ActionCallback listener : listeners) {
    }
  }

  private void leaveChildMode(String json) {
    Logger.debug(TAG, "handleDirective() called with: json = [" + json + "]");

    // semanticInfo is null when the JSON lacks the path or fails to parse, and that null is passed
    // on as the message.
    String semanticInfo = extractSemanticInfo(json);
    notifyListeners(semanticInfo);
  }

  private void notifyListeners(String message) {
    for(ActionCallback listener : listeners) {
    }
  }

  /**
   * Walks globalInfo, then selfData, then semanticInfo with optJSONObject, so a missing or
   * non-object level returns null instead of throwing. Null or empty input returns null, and so
   * does malformed JSON, after its stack trace is printed. Example:
   * {"globalInfo":{"selfData":{"semanticInfo":{"a":1}}}} yields {"a":1}.
   */
  private static String extractSemanticInfo(String info) {
    if (TextUtils.isEmpty(info)) {
      return null;
    }
    try {
      JSONObject obj = new JSONObject(info);
      JSONObject globalInfoObj = obj.optJSONObject("globalInfo");
      if (globalInfoObj == null) {
        return null;
      }
      JSONObject selfDataObj = globalInfoObj.optJSONObject("selfData");
      if (selfDataObj == null) {
        return null;
      }
      JSONObject semanticInfoObj = selfDataObj.optJSONObject("semanticInfo");
      if (semanticInfoObj == null) {
        return null;
      }
      return semanticInfoObj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
