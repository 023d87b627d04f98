package com.tencent.base.os.info;

/** Base of DeviceInfo.DeviceInfoDetails.DeviceProfile; it adds no members. */
public class ProfileInfo {
}
