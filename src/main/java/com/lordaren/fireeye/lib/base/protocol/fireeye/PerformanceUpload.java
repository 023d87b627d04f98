/*
 * One uploaded performance record: text describing the event and its call site, a merge count,
 * user and device ids, a nested AppInfo, a list of Attachment files, two string maps and a raw
 * byte block. readFrom and writeTo share tags 0 to 16. Tags 0, 1, 2, 8 and 9 are required and
 * written unconditionally; every other reference field is written only when non-null.
 * PerformanceUploadPackage uses this type as the element of its list.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 性能上报上行包
 */
public final class PerformanceUpload extends JceStruct {

    public String type = "";
    public String sourceVia = "";
    public String sourceViaVer = "";
    public String perfName = "";
    public String perfMessage = "";
    public String perfAddr = "";
    public String callThread = "";
    public String callStack = "";
    public String perfuid = "";
    public int mergeCount = 0;
    public String userid = "";
    public String deviceId = "";
    public AppInfo appInfo = null;
    public ArrayList<Attachment> attaches = null;
    public Map<String, String> valueMap = null;
    public Map<String, String> userMap = null;
    public byte[] moreInfo = null;

    /**
     * Prototype for the nested struct at tag 12. The decoder uses it to know which JceStruct type
     * to build.
     */
    public static AppInfo cache_appInfo = new AppInfo();
    /**
     * The static block adds one empty Attachment to this list, which tells the decoder that tag 13
     * is a list of Attachment.
     */
    public static ArrayList<Attachment> cache_attaches = new ArrayList<>();
    /**
     * Like cache_userMap, it gets a single empty-string entry in the static block, which gives the
     * String-to-String types for its map tag.
     */
    public static Map<String, String> cache_valueMap;
    public static Map<String, String> cache_userMap;
    /**
     * One-byte prototype marking tag 16 as a byte array. The static block sets its only element to
     * 0.
     */
    public static byte[] cache_moreInfo = new byte[1];

    static
    {
        Attachment attachment = new Attachment();
        cache_attaches.add(attachment);
        cache_valueMap = new HashMap<>();
        cache_valueMap.put("", "");
        cache_userMap = new HashMap<>();
        cache_userMap.put("", "");
        cache_moreInfo[0] = 0;
    }

    public PerformanceUpload() {
    }

    @Override
    public void display(StringBuilder output, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Uses the read overload that takes a String default instead of readString. Because the
        // tag is required, the result comes from the stream or decoding fails.
        this.type = jceInputStream.read(this.type, 0, true);
        this.sourceVia = jceInputStream.readString(1, true);
        this.sourceViaVer = jceInputStream.readString(2, true);
        this.perfName = jceInputStream.readString(3, false);
        this.perfMessage = jceInputStream.readString(4, false);
        this.perfAddr = jceInputStream.readString(5, false);
        this.callThread = jceInputStream.readString(6, false);
        this.callStack = jceInputStream.readString(7, false);
        // Required again after the optional tags 3 to 7, so a record missing any of those still
        // decodes, but one missing tag 8 or 9 does not.
        this.perfuid = jceInputStream.readString(8, true);
        this.mergeCount = jceInputStream.read(this.mergeCount, 9, true);
        this.userid = jceInputStream.readString(10, false);
        this.deviceId = jceInputStream.readString(11, false);
        // The casts are needed because the generic read returns Object. The actual type follows
        // the prototype passed in.
        this.appInfo = (AppInfo) jceInputStream.read(cache_appInfo, 12, false);
        this.attaches = (ArrayList) jceInputStream.read(cache_attaches, 13, false);
        this.valueMap = (Map) jceInputStream.read(cache_valueMap, 14, false);
        this.userMap = (Map) jceInputStream.read(cache_userMap, 15, false);
        this.moreInfo = jceInputStream.read(cache_moreInfo, 16, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // type, sourceVia and sourceViaVer, and perfuid below, have no null check, so these
        // strings must be set before serializing.
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.sourceVia, 1);
        jceOutputStream.write(this.sourceViaVer, 2);

        if (this.perfName != null) {
            jceOutputStream.write(this.perfName, 3);
        }

        if (this.perfMessage != null) {
            jceOutputStream.write(this.perfMessage, 4);
        }

        if (this.perfAddr != null) {
            jceOutputStream.write(this.perfAddr, 5);
        }

        if (this.callThread != null) {
            jceOutputStream.write(this.callThread, 6);
        }

        if (this.callStack != null) {
            jceOutputStream.write(this.callStack, 7);
        }

        jceOutputStream.write(this.perfuid, 8);
        jceOutputStream.write(this.mergeCount, 9);

        if (this.userid != null) {
            jceOutputStream.write(this.userid, 10);
        }

        if (this.deviceId != null) {
            jceOutputStream.write(this.deviceId, 11);
        }

        if (this.appInfo != null) {
            jceOutputStream.write(this.appInfo, 12);
        }

        if (this.attaches != null) {
            jceOutputStream.write(this.attaches, 13);
        }

        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 14);
        }

        if (this.userMap != null) {
            jceOutputStream.write(this.userMap, 15);
        }

        if (this.moreInfo != null) {
            jceOutputStream.write(this.moreInfo, 16);
        }
    }

    /**
     * Stores the given list, map, array and AppInfo references directly, so later changes the
     * caller makes to them show up in this record.
     */
    public PerformanceUpload(String type, String sourceVia, String sourceViaVer, String perfName, String perfMessage, String perfAddr, String callThread, String callStack, String perfuid, int mergeCount, String userid, String deviceId, AppInfo appInfo, ArrayList<Attachment> attaches, Map<String, String> valueMap, Map<String, String> userMap, byte[] moreInfo) {
        this.type = type;
        this.sourceVia = sourceVia;
        this.sourceViaVer = sourceViaVer;
        this.perfName = perfName;
        this.perfMessage = perfMessage;
        this.perfAddr = perfAddr;
        this.callThread = callThread;
        this.callStack = callStack;
        this.perfuid = perfuid;
        this.mergeCount = mergeCount;
        this.userid = userid;
        this.deviceId = deviceId;
        this.appInfo = appInfo;
        this.attaches = attaches;
        this.valueMap = valueMap;
        this.userMap = userMap;
        this.moreInfo = moreInfo;
    }
}
