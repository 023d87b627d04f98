package com.tencent.qqmusic.component.id3parser.ogg;

/** One packet taken out of a logical stream: bytes at offset in data. */
public final class OggPacket {
    public byte[] data;
    public int offset;
    public int bytes;
}
