/*
 * Describes one file carried with an upload: a type byte, a file name and raw bytes, serialized as
 * Jce tags 0, 1 and 2. Only the bytes are optional.
 */
package com.lordaren.fireeye.lib.base.protocol.fireeye;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * rqd client 的文件
 */
public final class Attachment extends JceStruct implements Cloneable {

    public byte type = 0;
    public String fileName = "";
    public byte[] data = null;

    /**
     * Shared prototype passed to read so the decoder knows tag 2 holds a byte array. It is created
     * on the first decode and reused by every later one.
     */
    public static byte[] cache_data;

    public Attachment() {
    }

    public Attachment(byte type, String fileName, byte[] data) {
        this.type = type;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public void display(StringBuilder output, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.fileName = jceInputStream.readString(1, true);

        if (cache_data == null) {
            cache_data = new byte[1];
            cache_data[0] = 0;
        }
        this.data = jceInputStream.read(cache_data, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.fileName, 1);
        // A null data array leaves tag 2 out, which readFrom accepts because it reads that tag as
        // optional.
        if (this.data != null) {
            jceOutputStream.write(this.data, 2);
        }
    }
}
