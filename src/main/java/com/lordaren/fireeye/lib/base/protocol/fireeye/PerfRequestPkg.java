/*
 * Request envelope for uploading performance and business data: platform and product identity, SDK
 * version, a command code, an opaque byte payload and device details. readFrom and writeTo map the
 * fields to Jce tags 0 through 18 in the same order. Tags 0 to 3 and 5 to 8 are required, and the
 * rest are optional. The static prototypes tell the decoder the element types of the byte array
 * and the string map.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传性能和业务特征数据封包结构
 */
public final class PerfRequestPkg extends JceStruct {

    public int platformId = 0;
    public String prodId = "";
    public String bundleId = "";
    public String version = "";
    public String channel = "";
    public String sdkId = "";
    public String sdkVer = "";
    public int cmd = 0;
    public byte[] sBuffer = null;
    public String model = "";
    public String osVer = "";
    public Map<String, String> reserved = null;
    public String deviceId = "";
    public long uploadTime = 0;
    public String imei = "";
    public String qimei = "";
    public String mac = "";
    public String networkType = "";
    public long strategylastUpdateTime = 0;

    /**
     * Type prototype for the tag 8 byte array. The array that read returns is what gets assigned
     * to sBuffer.
     */
    public static byte[] cache_sBuffer;
    /**
     * Its single empty-string entry gives the decoder the key and value types, String to String,
     * for the tag 11 map.
     */
    public static Map<String, String> cache_reserved;

    static {
        cache_sBuffer = new byte[1];
        cache_sBuffer[0] = 0;
        cache_reserved = new HashMap<>();
        cache_reserved.put("", "");
    }

    public PerfRequestPkg() {
    }

    public PerfRequestPkg(int platformId, String prodId, String bundleId, String version, String channel, String sdkId, String sdkVer, int cmd, byte[] sBuffer, String model, String osVer, Map<String, String> reserved, String deviceId, long uploadTime, String imei, String qimei, String mac, String networkType, long strategylastUpdateTime) {
        this.platformId = platformId;
        this.prodId = prodId;
        this.bundleId = bundleId;
        this.version = version;
        this.channel = channel;
        this.sdkId = sdkId;
        this.sdkVer = sdkVer;
        this.cmd = cmd;
        this.sBuffer = sBuffer;
        this.model = model;
        this.osVer = osVer;
        this.reserved = reserved;
        this.deviceId = deviceId;
        this.uploadTime = uploadTime;
        this.imei = imei;
        this.qimei = qimei;
        this.mac = mac;
        this.networkType = networkType;
        this.strategylastUpdateTime = strategylastUpdateTime;
    }

    @Override
    public void display(StringBuilder output, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.platformId = jceInputStream.read(this.platformId, 0, true);
        this.prodId = jceInputStream.readString(1, true);
        this.bundleId = jceInputStream.readString(2, true);
        this.version = jceInputStream.readString(3, true);
        // Channel sits between required tags yet is optional, so a stream may omit tag 4 while
        // still carrying tags 5 through 8.
        this.channel = jceInputStream.readString(4, false);
        this.sdkId = jceInputStream.readString(5, true);
        this.sdkVer = jceInputStream.readString(6, true);
        this.cmd = jceInputStream.read(this.cmd, 7, true);
        // The payload is required here, and writeTo emits it without a null check, so sBuffer must
        // hold an array before serializing.
        this.sBuffer = jceInputStream.read(cache_sBuffer, 8, true);
        this.model = jceInputStream.readString(9, false);
        this.osVer = jceInputStream.readString(10, false);
        // The raw cast is needed because the generic read returns Object. The entry types follow
        // the String-to-String prototype.
        this.reserved = (Map) jceInputStream.read(cache_reserved, 11, false);
        this.deviceId = jceInputStream.readString(12, false);
        // Optional long: the current field value is passed as the default, so if tag 13 is absent
        // a fresh instance keeps 0.
        this.uploadTime = jceInputStream.read(this.uploadTime, 13, false);
        this.imei = jceInputStream.readString(14, false);
        this.qimei = jceInputStream.readString(15, false);
        this.mac = jceInputStream.readString(16, false);
        this.networkType = jceInputStream.readString(17, false);
        this.strategylastUpdateTime = jceInputStream.read(this.strategylastUpdateTime, 18, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The required tags 0 to 3 and 5 to 8 are written without null checks, so prodId,
        // bundleId, version, sdkId, sdkVer and sBuffer must be non-null at this point.
        jceOutputStream.write(this.platformId, 0);
        jceOutputStream.write(this.prodId, 1);
        jceOutputStream.write(this.bundleId, 2);
        jceOutputStream.write(this.version, 3);
        String channel = this.channel;
        if (channel != null) {
            jceOutputStream.write(channel, 4);
        }
        jceOutputStream.write(this.sdkId, 5);
        jceOutputStream.write(this.sdkVer, 6);
        jceOutputStream.write(this.cmd, 7);
        jceOutputStream.write(this.sBuffer, 8);
        String model = this.model;
        if (model != null) {
            jceOutputStream.write(model, 9);
        }
        String osVer = this.osVer;
        if (osVer != null) {
            jceOutputStream.write(osVer, 10);
        }
        Map<String, String> reserved = this.reserved;
        if (reserved != null) {
            jceOutputStream.write(reserved, 11);
        }
        String deviceId = this.deviceId;
        if (deviceId != null) {
            jceOutputStream.write(deviceId, 12);
        }
        // Primitive fields have no null state, so uploadTime and strategylastUpdateTime are always
        // emitted even though readFrom treats them as optional.
        jceOutputStream.write(this.uploadTime, 13);
        String imei = this.imei;
        if (imei != null) {
            jceOutputStream.write(imei, 14);
        }
        String qimei = this.qimei;
        if (qimei != null) {
            jceOutputStream.write(qimei, 15);
        }
        String mac = this.mac;
        if (mac != null) {
            jceOutputStream.write(mac, 16);
        }
        String networkType = this.networkType;
        if (networkType != null) {
            jceOutputStream.write(networkType, 17);
        }
        jceOutputStream.write(this.strategylastUpdateTime, 18);
    }
}
