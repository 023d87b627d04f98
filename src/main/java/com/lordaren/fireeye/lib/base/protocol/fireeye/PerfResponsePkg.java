/*
 * Server reply to a performance request: a result byte, a command code, an optional byte payload,
 * a server time, a status string and a string map, at Jce tags 0 through 5. Only result and cmd
 * are required when decoding. writeTo skips null references, so their tags stay absent.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 性能应答包
 */
public final class PerfResponsePkg extends JceStruct {

    public byte result = 0;
    public int cmd = 0;
    public byte[] sBuffer = null;
    public long serverTime = 0;
    public String status = "";
    public Map<String, String> valueMap = null;

    public static byte[] cache_sBuffer;
    /**
     * Its single empty-string entry serves as the type prototype for the tag 5 map, in the same
     * way cache_sBuffer does for the tag 2 byte array.
     */
    public static Map<String, String> cache_valueMap;

    static {
        cache_sBuffer = new byte[1];
        cache_sBuffer[0] = 0;
        cache_valueMap = new HashMap<>();
        cache_valueMap.put("", "");
    }

    public PerfResponsePkg() {
    }

    public PerfResponsePkg(byte result, int cmd, byte[] sBuffer, long serverTime, String status, Map<String, String> valueMap) {
        this.result = result;
        this.cmd = cmd;
        this.sBuffer = sBuffer;
        this.serverTime = serverTime;
        this.status = status;
        this.valueMap = valueMap;
    }

    @Override
    public void display(StringBuilder output, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.result = jceInputStream.read(this.result, 0, true);
        this.cmd = jceInputStream.read(this.cmd, 1, true);
        this.sBuffer = jceInputStream.read(cache_sBuffer, 2, false);
        // Optional primitive: the current value is the default, so serverTime stays 0 on a fresh
        // instance when tag 3 is missing.
        this.serverTime = jceInputStream.read(this.serverTime, 3, false);
        this.status = jceInputStream.readString(4, false);
        this.valueMap = (Map) jceInputStream.read(cache_valueMap, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        jceOutputStream.write(this.cmd, 1);
        if (this.sBuffer != null) {
            jceOutputStream.write(this.sBuffer, 2);
        }
        // serverTime is primitive, so it is always written even though it is optional on read.
        jceOutputStream.write(this.serverTime, 3);
        if (this.status != null) {
            jceOutputStream.write(this.status, 4);
        }
        if (this.valueMap != null) {
            jceOutputStream.write(this.valueMap, 5);
        }
    }
}
