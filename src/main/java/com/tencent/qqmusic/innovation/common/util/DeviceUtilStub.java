/*
 * Declares an empty final class in this package with no members.
 */
package com.tencent.qqmusic.innovation.common.util;

public final class DeviceUtilStub {}
