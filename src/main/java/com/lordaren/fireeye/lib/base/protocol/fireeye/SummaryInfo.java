/*
 * JCE struct for one activity record, tags 0 to 6: start time and start type are required on read,
 * the rest optional.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次用户活跃记录（启动类型、会话、进程、附加字段）
 */
public final class SummaryInfo extends JceStruct {

    public long startTime = 0;
    public byte startType = 0;
    public String sessionId = "";
    public String proceName = "";
    public String userId = "";
    public boolean coldStart = false;
    public Map<String, String> valueMap = null;

    /**
     * Single-entry map whose only role is to give readFrom the key and value types for tag 6.
     */
    public static Map<String, String> cache_valueMap = new HashMap<>();

    static {
        cache_valueMap.put("", "");
    }

    @Override
    public void readFrom(JceInputStream in) {
        startTime = in.read(startTime, 0, true);
        startType = in.read(startType, 1, true);
        sessionId = in.readString(2, false);
        proceName = in.readString(3, false);
        userId = in.readString(4, false);
        // An absent tag 5 keeps the current coldStart, false on a new instance.
        coldStart = in.read(coldStart, 5, false);
        valueMap = in.readMap(cache_valueMap, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(startTime, 0);
        out.write(startType, 1);
        // Null strings and a null valueMap are left out instead of written, so they arrive as
        // absent tags.
        if (sessionId != null) out.write(sessionId, 2);
        if (proceName != null) out.write(proceName, 3);
        if (userId != null) out.write(userId, 4);
        out.write(coldStart, 5);
        if (valueMap != null) out.write(valueMap, 6);
    }
}
