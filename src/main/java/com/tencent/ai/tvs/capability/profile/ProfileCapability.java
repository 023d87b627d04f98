/*
 * Reports the child, phone and lock mode flags plus a phone-state string as the
 * TvsProfileInformation ProfileState context, rebuilt from the current fields on each getContext
 * call. The child, lock and phone-state setters overwrite their fields directly. setPhoneMode also
 * enters or exits a channel on the host's ModeChannelManager, using one lazily created
 * StateListener whose callbacks only log. The capability handles no directives.
 */
package com.tencent.ai.tvs.capability.profile;

import com.tencent.ai.tvs.capability.profile.data.ProfileStateMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.channel.ModeChannelManager;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.StateListener;
import com.tencent.ai.tvs.util.Logger;

/**
 * ProfileCapability类。该类继承自 Capability 类。
 * 用于 TvsProfileInformation capability。
 */
public final class ProfileCapability extends Capability {

  private ChannelManager profileStore;

  public boolean childModeEnabled;
  private boolean phoneModeEnabled;
  public boolean lockModeEnabled;
  public String phoneState;

  private StateListener channelListener;

  public ProfileCapability(RequestSender sender, CapabilityHost host,
                           ChannelManager store) {
    super("TvsProfileInformation", sender, host);
    childModeEnabled = false;
    phoneModeEnabled = false;
    // phoneState starts empty rather than null, so contexts carry a non-null string until
    // setPhoneState(null) is called.
    phoneState = "";
    profileStore = store;
    lockModeEnabled = false;
  }

  @Override
  public final void onDeactivate() {
  }

  @Override
  public final CapabilityContext getContext() {

    Header header = new Header("TvsProfileInformation", "ProfileState");
    ProfileStateMessageBody body = getProfileState();
    return new CapabilityContext(header, body);
  }

  @Override
  public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) {
    // does nothing
  }


  public final void setPhoneState(String status) {
    phoneState = status;
  }

  public final void setChildModeEnabled(boolean enabled) {
    this.childModeEnabled = enabled;
  }

  public final void setLockModeEnabled(boolean enabled) {
    this.lockModeEnabled = enabled;
  }

  /**
   * Only a change of the flag has any effect; repeating the current value returns early and
   * ignores phoneStatus. Example: calling setPhoneMode(true, s) twice enters the channel once.
   */
  public final void setPhoneMode(boolean enabled, String phoneStatus) {
    if (phoneModeEnabled != enabled) {
      phoneModeEnabled = enabled;
    } else {
      return;
    }
    ModeChannelManager channelManager = mHost.getChannelRegistry();
    if (enabled) {
      // The listener is created once and reused, so exit receives the same instance that enter was
      // given.
      if (channelListener == null) {
        channelListener = new StateListener() {
          @Override
          public final void onStart() {
            Logger.debug(TAG, "videocall channel onForeground");
          }

          @Override
          public final void onPause() {
            Logger.debug(TAG, "videocall channel onBackground");
          }

          @Override
          public final void onStop() {
            Logger.debug(TAG, "videocall channel onForceExited");
          }
        };
      }
      channelManager.enter(channelListener, phoneStatus);
    } else {
      // The else branch runs only after a previous true call, which created channelListener, so
      // exit gets the listener that entered.
      if (channelListener != null) {
        channelManager.exit(channelListener);
      }
    }
  }

  /**
   * Builds a new body on each call, so later setter calls do not change a body that was already
   * returned.
   */
  public final ProfileStateMessageBody getProfileState() {
    //设置当前用户的权限信息
    return new ProfileStateMessageBody(
        childModeEnabled,
        phoneModeEnabled,
        lockModeEnabled,
        phoneState);
  }

  private static final String TAG = "UserProfileCapability";
}
