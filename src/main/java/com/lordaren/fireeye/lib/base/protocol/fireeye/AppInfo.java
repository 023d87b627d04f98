/*
 * Holds one application's name, arch, UUID, base address and version as a Jce struct, and converts
 * it to and from the tagged Jce wire form. readFrom and writeTo must keep the same tag numbers, 0
 * through 4, in matching order.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * app各应用相关信息描述
 */
public final class AppInfo extends JceStruct implements Cloneable {

    public String name = "";
    public String arch = "";
    public String UUID = "";
    public String baseAddr = "";
    public String ver = "";

    public AppInfo() {
    }

    public AppInfo(String name, String arch, String UUID, String baseAddr, String ver) {
        this.name = name;
        this.arch = arch;
        this.UUID = UUID;
        this.baseAddr = baseAddr;
        this.ver = ver;
    }

    @Override
    public void display(StringBuilder sb, int paramInt) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so decoding fails if the stream lacks it. Tags 1 to 4 are optional,
        // so shorter records still decode.
        this.name = jceInputStream.readString(0, true);
        this.arch = jceInputStream.readString(1, false);
        this.UUID = jceInputStream.readString(2, false);
        this.baseAddr = jceInputStream.readString(3, false);
        this.ver = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The name is written without a null check, so it must be set before serializing. The
        // other fields are skipped when null, which leaves their tags absent.
        jceOutputStream.write(this.name, 0);
        String arch = this.arch;
        if (arch != null) {
            jceOutputStream.write(arch, 1);
        }
        String uuid = this.UUID;
        if (uuid != null) {
            jceOutputStream.write(uuid, 2);
        }
        String baseAddr = this.baseAddr;
        if (baseAddr != null) {
            jceOutputStream.write(baseAddr, 3);
        }
        String ver = this.ver;
        if (ver != null) {
            jceOutputStream.write(ver, 4);
        }
    }
}
