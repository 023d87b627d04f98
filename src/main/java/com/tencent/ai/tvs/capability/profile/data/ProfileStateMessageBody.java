/*
 * Holds the four profile values, all set by the constructor; ProfileCapability.getProfileState
 * builds one from its current fields for each ProfileState context.
 */
package com.tencent.ai.tvs.capability.profile.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/**
 * ProfileState的MessageBody，包括对当前设备的儿童模式、
 * 电话模式、锁定模式以及当前的通话状态的描述。
 */
public class ProfileStateMessageBody extends MessageBody {

  public boolean isChildModeEnabled;
  public boolean isPhoneModeEnabled;
  public boolean isLockModeEnabled;
  public String phoneState;

  /**
   * There is no no-argument constructor, so every instance must supply all four values.
   */
  public ProfileStateMessageBody(boolean isChildModeEnabled, boolean isPhoneModeEnabled, boolean isLockModeEnabled, String phoneState) {
    this.isChildModeEnabled = isChildModeEnabled;
    this.isPhoneModeEnabled = isPhoneModeEnabled;
    this.isLockModeEnabled = isLockModeEnabled;
    this.phoneState = phoneState;
  }
}
