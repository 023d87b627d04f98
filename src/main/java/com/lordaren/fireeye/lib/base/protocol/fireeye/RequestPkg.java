/*
 * JCE wire struct for a general report request. readFrom and writeTo map each field to a fixed tag
 * from 0 to 19, and the business payload travels as bytes in sBuffer, whose format cmd names. Both
 * methods must use the same tag per field, or a peer decodes values into the wrong fields.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用上报请求封包（用户活跃度等），sBuffer 携带按 cmd 编码的业务包
 */
public final class RequestPkg extends JceStruct {

    public int platformId = 0;
    public String prodId = "";
    public String bundleId = "";
    public String version = "";
    public String channel = "";
    public String sdkVer = "";
    public int cmd = 0;
    public byte[] sBuffer = null;
    public String model = "";
    public String osVer = "";
    public Map<String, String> reserved = null;
    public String sessionId = "";
    public long strategylastUpdateTime = 0;
    public String deviceId = "";
    public String apn = "";
    public long uploadTime = 0;
    public String qimei = "";
    public String androidId = "";
    public String networkType = "";
    public String sdkId = "";

    /**
     * Type templates for readFrom: the stream decodes tag 7 as a byte array and tag 10 as a
     * string-to-string map from the sample values these hold.
     */
    public static byte[] cache_sBuffer = new byte[]{0};
    public static Map<String, String> cache_reserved = new HashMap<>();

    static {
        cache_reserved.put("", "");
    }

    @Override
    public void readFrom(JceInputStream in) {
        platformId = in.read(platformId, 0, true);
        prodId = in.readString(1, true);
        bundleId = in.readString(2, true);
        version = in.readString(3, true);
        // The third argument marks a tag as required; tags 0 to 3 and 5 to 7 must be present or
        // the stream reports an error.
        channel = in.readString(4, false);
        sdkVer = in.readString(5, true);
        cmd = in.read(cmd, 6, true);
        sBuffer = in.read(cache_sBuffer, 7, true);
        model = in.readString(8, false);
        osVer = in.readString(9, false);
        reserved = in.readMap(cache_reserved, 10, false);
        sessionId = in.readString(11, false);
        // Passing the current value means an absent optional tag leaves the number unchanged, 0 on
        // a new instance.
        strategylastUpdateTime = in.read(strategylastUpdateTime, 12, false);
        deviceId = in.readString(13, false);
        apn = in.readString(14, false);
        uploadTime = in.read(uploadTime, 15, false);
        qimei = in.readString(16, false);
        androidId = in.readString(17, false);
        networkType = in.readString(18, false);
        sdkId = in.readString(19, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(platformId, 0);
        out.write(prodId, 1);
        out.write(bundleId, 2);
        out.write(version, 3);
        // Optional object fields are skipped when null, turning null into an absent tag; required
        // ones such as prodId and sBuffer are written unconditionally.
        if (channel != null) out.write(channel, 4);
        out.write(sdkVer, 5);
        out.write(cmd, 6);
        out.write(sBuffer, 7);
        if (model != null) out.write(model, 8);
        if (osVer != null) out.write(osVer, 9);
        if (reserved != null) out.write(reserved, 10);
        if (sessionId != null) out.write(sessionId, 11);
        out.write(strategylastUpdateTime, 12);
        if (deviceId != null) out.write(deviceId, 13);
        if (apn != null) out.write(apn, 14);
        out.write(uploadTime, 15);
        if (qimei != null) out.write(qimei, 16);
        if (androidId != null) out.write(androidId, 17);
        if (networkType != null) out.write(networkType, 18);
        if (sdkId != null) out.write(sdkId, 19);
    }
}
