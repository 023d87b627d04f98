/*
 * Provides one process-wide entry object that, once initialised, forwards calls to a single
 * TvsEngine and to its capability, channel, semantic and connection parts. getInstance creates the
 * object lazily under a static lock, and init must run before the forwarding methods do anything,
 * because init sets up SDK configuration, the JSON parser and header metadata and then builds the
 * engine. Each method that reaches into the engine checks core first. When core is null, before
 * init or after release, the method does nothing or returns a fallback such as -1, false, null or
 * the system music volume. init and release share initLock and the initialized flag, so a second
 * init is refused until release has run.
 */
package com.tencent.ai.tvs.api;

import android.content.Context;

import com.tencent.ai.tvs.errors.ErrorCallback;
import com.tencent.ai.tvs.capability.alerts.AlertsCapability;
import com.tencent.ai.tvs.capability.bluetooth.BluetoothCapability;
import com.tencent.ai.tvs.capability.devicecontrol.DeviceControlCapability;
import com.tencent.ai.tvs.capability.location.LocationCapability;
import com.tencent.ai.tvs.capability.speakcontroller.SpeakerController;
import com.tencent.ai.tvs.core.TvsEngine;
import com.tencent.ai.tvs.core.capabilities.CapabilityFactory;
import com.tencent.ai.tvs.core.channel.MediaChannel;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.heartbeat.HeartBeatManager;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.network.AuthConfig;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.tvsinterface.CancelCallback;
import com.tencent.ai.tvs.tvsinterface.Env;
import com.tencent.ai.tvs.tvsinterface.EventReporter;
import com.tencent.ai.tvs.tvsinterface.PauseCallback;
import com.tencent.ai.tvs.tvsinterface.ResetCallback;
import com.tencent.ai.tvs.tvsinterface.ResponseCallback;
import com.tencent.ai.tvs.tvsinterface.ServiceContainer;
import com.tencent.ai.tvs.tvsinterface.StateListener;
import com.tencent.ai.tvs.util.CommonUtil;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.NetworkStateReceiver;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.vdpsvoiceinput.log.VdpsLogger;
import com.tencent.ai.tvs.voiceprint.VoicePrintManager;

import java.util.HashMap;

public final class TVSApi {

  private static final String TAG = "TVSApi";

  /**
   * Keys for the metadata map given to init; only KEY_PACKAGE is filled in here, and the rest come
   * from the caller.
   */
  public static final String KEY_PACKAGE = "PP";
  public static final String KEY_VERSION_NAME = "VN";
  public static final String KEY_MODEL = "MO";
  public static final String KEY_VIN = "VIN";
  public static final String KEY_CHANNEL_ID = "CHID";

  /**
   * Guards initialized, core and callback while init and release run; the forwarding methods read
   * core without taking it.
   */
  private Object initLock = new Object();
  private boolean initialized = false;

  private static final Object instanceLock = new Object();
  private static TVSApi instance;

  /**
   * Null until init finishes and again after release; every engine call below is guarded by a null
   * test on it.
   */
  private TvsEngine core;
  /**
   * Error callback kept from init; logPingStatus does its work only while it is non-null, and
   * release clears it.
   */
  private ErrorCallback callback;

  private TVSApi() {
  }

  /**
   * Returns null without an engine so the bluetooth handlers can skip all of their work.
   */
  private CapabilityFactory getCapabilityManager() {
    if (core == null) {
      return null;
    }
    return core.capabilityManager;
  }

  public static String getVersion() {
    return "1.0.0001";
  }

  /**
   * Each call returns the same object, also after release, so init can run again on it.
   */
  public static TVSApi getInstance() {
    synchronized (instanceLock) {
      if (instance == null) {
        instance = new TVSApi();
      }
      return instance;
    }
  }

  /**
   * Does not depend on core, so it can be called before init.
   */
  private static void setNetworkDebug(boolean sandbox) {
    AuthConfig.setSandbox(sandbox);
  }

  /**
   * A reconnect happens only when AuthConfig.setEnv returns true and an engine exists; before init
   * only AuthConfig.setEnv runs.
   */
  public final void setEnv(Env env) {
    if (AuthConfig.setEnv(env)) {
      if (core != null) {
        core.connectionManager.connect();
      }
    }
  }

  // Logging is always switched on, whatever the argument says.
  public static void enableLogging(boolean enabled) {
    SdkConfig.setDebug(true);
  }

  private static void setLogCallback(final EventReporter callback) {
    Logger.setLogger(callback);
  }

  private static void setNetworkParam(String k, String v) {
    AuthConfig.setHeaderParam(k, v);
  }

  /**
   * 插件主入口
   */
  public final void init(ServiceContainer serviceContainer, Context context, String productId,
      String productToken, HashMap<String, String> metaData, ErrorCallback callback) {

    Logger.info(TAG, "init, context : " + context);

    // A null context returns without setting initialized, so a later call with a real context can
    // still initialise.
    if (context == null) {
      return;
    }
    // Checking and setting the flag under the lock means two threads calling init together build
    // only one engine.
    synchronized (initLock) {
      if (initialized) {
        Logger.error(TAG, "already inited, return.");
        return;
      }
      // initialized is set only after the engine is built, so if any step here throws, the flag
      // stays false and init can be retried.
      SdkConfig.init(context);
      // The parser's Gson is made by its first getInstance; requests and answers are read with it.
      JsonParser2.getInstance();
      // The map starts from the metadata, and the package name is added under KEY_PACKAGE unless
      // the metadata already holds it.
      HashMap<String, String> map = metaData != null ? new HashMap<>(metaData) : new HashMap<>();
      // Example: metadata {"VN":"2.1"} gains PP set to the app's package name, while a
      // caller-supplied PP is kept as given; copying first leaves the caller's map unchanged.
      if (!map.containsKey(KEY_PACKAGE)) {
        map.put(KEY_PACKAGE, context.getPackageName());
      }
      AuthConfig.appendQua(map);

      // The passed error callback is kept.
      this.callback = callback;
      // The engine is created last, from the service container, product id and product token.
      core = new TvsEngine(serviceContainer, productId, productToken);

      initialized = true;
    }
  }

  /**
   * 获取当前系统音量
   */
  private int getVolume(Context context) {
    // With an engine the speaker controller's level is used; otherwise CommonUtil reads the music
    // volume through the context, so a value comes back even before init.
    if (core != null) {
      return core.capabilityManager.speakController.getVolumeLevel();
    }
    return CommonUtil.getMusicVolume(context);
  }

  /**
   * Afterwards every forwarding method is a no-op and init may run again; a second call only
   * resets the flag and the callback.
   */
  private void release() {
    Logger.info(TAG, "release");
    synchronized (initLock) {
      initialized = false;
      if (core != null) {
        core.release();
        core = null;
      }
      callback = null;
    }
  }

  private void setSessionId(String sessionId) {
    if (core != null) {
      core.capabilityManager.profileCapability.setPhoneState(sessionId);
    }
  }

  /**
   * Longitude comes first, the same order LocationCapability.setLocation takes.
   */
  private void setLocation(double longitude, double latitude) {
    if (core != null) {
      LocationCapability service = core.capabilityManager.locationCapability;
      service.setLocation(longitude, latitude);
    }
  }

  private void setConnectionState(boolean channelAvailable, String reason) {
    if (core != null) {
      core.capabilityManager.profileCapability.setPhoneMode(channelAvailable, reason);
    }
  }

  private TvsEngine getCore() {
    return core;
  }

  private void resumeSpeech() {
    if (core != null) {
      core.channelManager.activateAll();
    }
  }

  private void stopSpeech() {
    if (core != null) {
      core.channelManager.dispatchActive(false);
    }
  }

  private void stopNotification() {
    if (core != null) {
      core.capabilityManager.deviceControl.sendBrightnessChanged();
    }
  }

  /**
   * Returns -1 when no engine exists, and in that case the callback is never handed on.
   */
  public final int sendRequest(String serviceType, String action, String sceneType,
      String directiveType, String appCode, String requestId, final ResponseCallback callback) {
    if (core != null) {
      return core.semanticManager
          .sendUniAccessRequest(serviceType, action, sceneType, directiveType,
              appCode, requestId, callback);
    }
    return -1;
  }

  /**
   * Same pattern as sendRequest: -1 without an engine, with the callback untouched.
   */
  private int sendSemanticRequest(SemanticRequestBody.SemanticMessageBody payload, String appCode, String recognizeAppid, final ResetCallback callback) {
    if (core != null) {
      return core.semanticManager.sendSemanticRequest(payload, appCode, recognizeAppid, callback);
    }
    return -1;
  }

  private void setSilentMode(boolean enable) {
    if (core != null) {
      CapabilityFactory factory = core.capabilityManager;
      factory.profileCapability.setChildModeEnabled(enable);
    }
  }

  /**
   * Without an engine it returns quietly and the callback is never called.
   */
  public final void requestRecommendWord(String domain, String intent,
      final ResponseCallback callback) {
    if (core != null) {
      core.semanticManager.requestRecommendWords(domain, intent, callback);
    }
  }

  /**
   * Needs both a kept error callback and an engine; the heartbeat is read only when the network is
   * connected and its failureCount is not negative.
   */
  public final void logPingStatus(String pingAddr, int wifiSignal, String speakStatus,
      String connectStatus, String wifiName, String netAccessType) {
    if (callback != null) {
      if (core != null) {
        HeartBeatManager heartbeat = this.core.connectionManager.downChannel;
        if (NetworkStateReceiver.getInstance().isConnected() && heartbeat.failureCount >= 0) {
          // Example: a failureCount of 2 picks the first text with the number 5 - 2 = 3 in it,
          // while 5 or more picks the second text.
          String msg = heartbeat.failureCount < 5 ?
              "5min内有" + (5 - heartbeat.failureCount) + "次心跳发送失败"
              : "5min内心跳发送成功";
          new StringBuilder().append(msg).append(", ping:").append(heartbeat.pingTime)
              .append("ms");
        }
      }
    }
  }

  // The returned text is fixed; the heartbeat is only asked for its state.
  private String getHeartbeatStatus() {
    if (core != null) {
      core.connectionManager.downChannel.getStatusText();
    }
    return "\u6682\u65f6\u8fd8\u672a\u5f00\u59cb\u53d1\u9001\u5fc3\u8df3";
  }

  /**
   * A local copy of core is tested and used, so the null check and the later reads see the same
   * engine even if release clears the field meanwhile.
   */
  private VoicePrintManager getVoiceprintManager() {
    TvsEngine core = this.core;
    if (core != null) {

      // Created on first request and cached on the engine, so later calls share one
      // VoicePrintManager until the engine is released.
      if (core.voiceprintManager == null) {
        core.voiceprintManager = new VoicePrintManager(core.semanticManager);
      }

      return core.voiceprintManager;
    }
    return null;
  }

  private void setMuted(boolean mute) {
    if (core != null) {
      core.capabilityManager.speakController.setMute(mute);
    }
  }

  private boolean isSpeaking() {
    if (core != null) {
      return core.capabilityManager.speakController.isMute();
    }
    return false;
  }

  private float getSpeakVolume() {
    if (core != null) {
      return core.capabilityManager.speakController.getVolume();
    }
    // -1 marks that no engine exists.
    return -1;
  }

  private void setSpeakVolume(float volume) {
    if (core != null) {
      core.capabilityManager.speakController.setVolume(volume, false);
    }
  }

  private void setCommandEnabled(boolean enable) {
    if (core != null) {
      core.capabilityManager.profileCapability.setLockModeEnabled(enable);
    }
  }

  /**
   * Listeners given before init are not stored anywhere, so they must be added again once an
   * engine exists.
   */
  private void addSpeakCallback(PauseCallback callback) {
    if (core != null) {
      SpeakerController controller = core.capabilityManager.speakController;
      controller.addListener(callback);
    }
  }

  private void removeSpeakCallback(PauseCallback callback) {
    if (core != null) {
      SpeakerController controller = core.capabilityManager.speakController;
      controller.removeListener(callback);
    }
  }

  private void sendMessage(MessageBody body) {
    if (core != null) {
      core.sendMessage(body);
    }
  }

  /**
   * Registers on the engine's downChannel with a null namespace; addListenerFor registers on
   * core.channel with the given namespace.
   */
  private void addListener(StateListener listener) {
    if (core != null) {
      core.downChannel.enter(listener, null);
    }
  }

  private void removeListener(StateListener listener) {
    if (core != null) {
      core.downChannel
          .exit(listener);
    }
  }

  private void addListenerFor(StateListener listener, String namespace) {
    if (core != null) {
      core.channel.enter(listener, namespace);
    }
  }

  private void removeListenerFor(StateListener listener, String namespace) {
    if (core != null) {
      core.channel
          .exit(listener);
    }
  }

  private void registerPushHandler(String type, CancelCallback callback) {
    if (core != null) {
      core.capabilityManager.pushCapability.registerHandler(type, callback);
    }
  }

  /**
   * Returns null before init or after release, so callers must check the result.
   */
  public final DialogManager getSpeakManager() {
    if (core != null) {
      return core.uniAccessManager;
    }
    return null;
  }

  public final MediaPlayerManager getDeviceControlManager() {
    if (core != null) {
      return core.dialogManager;
    }
    return null;
  }

  /**
   * Login only asks the connection manager to connect again.
   */
  private void onAccountLogin() {
    Logger.debug(TAG, "onAccountLogin");
    if (core != null) {
      core.connectionManager.connect();
    }
  }

  /**
   * Alerts are dropped first, then every channel above the IDLE priority is exited with the false
   * flag.
   */
  private void onAccountLogout() {
    Logger.debug(TAG, "onAccountLogout");
    if (core != null) {
      AlertsCapability service = core.capabilityManager.alertsCapability;
      service.dropAllAlerts();
      ChannelManager channelManager = core.channelManager;
      Logger.info("ChannelManager", "exitAllChannels");
      channelManager.exitHigherChannels(MediaChannel.IDLE.priority, false);
    }
  }

  private void onBluetoothChanged() {
    CapabilityFactory capabilityFactory = getCapabilityManager();
    Logger.debug("BluetoothCapability", "TVSApi onBluetoothChanged");
    if (capabilityFactory != null) {
      // isOpen stays false when no device-control capability exists, so bluetooth is then treated
      // as closed.
      boolean isOpen = false;
      DeviceControlCapability deviceControlCapability =
          capabilityFactory.deviceControl;
      if (deviceControlCapability != null) {
        deviceControlCapability.sendBluetoothChanged();
        isOpen = deviceControlCapability.isBluetoothOn();
      }
      BluetoothCapability bluetoothCapability = capabilityFactory.bluetooth;
      if (bluetoothCapability != null) {
        VdpsLogger.info("BluetoothCapability", "onBluetoothStateChanged isOpen = " + isOpen);
        if (!isOpen) {
          VdpsLogger.info("BluetoothCapability", "exitBluetoothMediaControll");
        }
      }
    }
  }

  /**
   * Example: stored "IDLE" and new "ACTIVE" send a started event, stored "ACTIVE" and new "PAUSED"
   * send an ended event, and "ACTIVE" to "ACTIVE" sends nothing. The equals calls on the literal
   * treat a null state as not active.
   */
  private void onStreamingChanged(String streamingState) {
    CapabilityFactory capabilityFactory = getCapabilityManager();
    Logger.debug("BluetoothCapability", "TVSApi onStreamingChanged state : " + streamingState);
    if (capabilityFactory != null) {
      BluetoothCapability bluetoothCapability = capabilityFactory.bluetooth;
      if (bluetoothCapability != null) {
        VdpsLogger.info("BluetoothCapability",
            "sendStreamingChangedEvent new state = " + streamingState
                + " current state = " + bluetoothCapability.streamingState);
        if ("ACTIVE".equals(streamingState) && !"ACTIVE"
            .equals(bluetoothCapability.streamingState)) {
          bluetoothCapability.sendStreamingStartedEvent();
        } else if (!"ACTIVE".equals(streamingState)
            && "ACTIVE".equals(bluetoothCapability.streamingState)) {
          bluetoothCapability.sendStreamingEndedEvent();
        }
        // The state is stored only after the events are chosen, so the comparisons above see the
        // previous value.
        bluetoothCapability.setStreamingState(streamingState);
      }
    }
  }

  private void onMediaControlPlayed() {
    CapabilityFactory capabilityFactory = getCapabilityManager();
    Logger.debug("BluetoothCapability", "TVSApi onMediaControlPlayed");
    if (capabilityFactory != null) {
      BluetoothCapability bluetoothCapability = capabilityFactory.bluetooth;
      if (bluetoothCapability != null) {
        // Asks the bluetooth capability for a playback channel, passing true, only when both a
        // capability factory and a bluetooth capability exist.
        bluetoothCapability.requestChannelForPlay(true);
      }
    }
  }

  private void onUIDirectiveFinished() {
    Logger.debug("CustomControlCapability", "TVSApi onUIDirectiveFinished");
    if (core != null) {
      core.onError("TvsUserInterface");
    }
  }

  private void onUIDirectiveInterrupted() {
    Logger.debug("CustomControlCapability", "TVSApi onUIDirectiveInterrupted");
    if (core != null) {
      core.onCompleted();
    }
  }
}
