package com.tencent.qqmusic.component.id3parser.ogg;

/** What the Vorbis headers of a stream told so far. */
public final class VorbisInfo {
    public int version;
    public int channels;
    public int rate;
    public String vendor;
    public String[] comment;
    public byte[] setup;
}
