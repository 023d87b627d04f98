/*
 * JCE payload carrying a batch of SummaryInfo records with process, device and extra fields in
 * tags 0 to 5; type and list are required on read.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户活跃度上报包（cmd 840 的业务数据）
 */
public final class UserInfoPackage extends JceStruct {

    public byte type = 0;
    public ArrayList<SummaryInfo> list = null;
    public String proceName = "";
    public String deviceId = "";
    public Map<String, String> valueMap = null;
    public String perfType = "";

    public static ArrayList<SummaryInfo> cache_list = new ArrayList<>();
    public static Map<String, String> cache_valueMap = new HashMap<>();

    static {
        // cache_list holds one empty SummaryInfo so readFrom decodes tag 1 as a list of that
        // struct; cache_valueMap does the same for the map at tag 4.
        cache_list.add(new SummaryInfo());
        cache_valueMap.put("", "");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, true);
        // The cast is unchecked because read hands back the template's type only as Object.
        list = (ArrayList<SummaryInfo>) in.read(cache_list, 1, true);
        proceName = in.readString(2, false);
        deviceId = in.readString(3, false);
        valueMap = in.readMap(cache_valueMap, 4, false);
        perfType = in.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        out.write(list, 1);
        if (proceName != null) out.write(proceName, 2);
        if (deviceId != null) out.write(deviceId, 3);
        if (valueMap != null) out.write(valueMap, 4);
        if (perfType != null) out.write(perfType, 5);
    }
}
