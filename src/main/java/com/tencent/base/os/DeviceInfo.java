/*
 * Returns the device id held by the shared DeviceDash instance, or calls computeDeviceId when that
 * id is null or empty. The nested subclasses add no members of their own; they only place the info
 * classes they extend under this class's name.
 */
package com.tencent.base.os;

import com.tencent.base.os.info.DeviceDash;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.ProfileInfo;
import com.tencent.base.os.info.SummaryInfo;
import com.tencent.base.os.info.WifiUtil;

public final class DeviceInfo extends DeviceDash
{
  public static String getDeviceId()
  {
    DeviceDash deviceDash = DeviceDash.instance;

    // prefer the stored id, otherwise compute it
    if ((deviceDash.deviceId != null) && (deviceDash.deviceId.length() > 0))
      return deviceDash.deviceId;
    return deviceDash.computeDeviceId();
  }

  public static final class DeviceInfoDetails extends NetworkUtils
  {
    public static final class DeviceIdentity extends WifiUtil
    {
    }

    public static final class DeviceProfile extends ProfileInfo
    {
    }

    public static abstract class HttpDeviceInfo extends Http.HttpBase
    {
    }
  }

  public static final class DeviceInfoSummary extends SummaryInfo
  {
  }
}
