package com.tencent.base.os.info;

/** Base of DeviceInfo.DeviceInfoSummary; it adds no members. */
public class SummaryInfo {
}
