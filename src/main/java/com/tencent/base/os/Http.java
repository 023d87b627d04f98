package com.tencent.base.os;

/** Holder of HttpBase, the base of DeviceInfo.DeviceInfoDetails.HttpDeviceInfo; no members. */
public final class Http {
    public abstract static class HttpBase {
    }
}
