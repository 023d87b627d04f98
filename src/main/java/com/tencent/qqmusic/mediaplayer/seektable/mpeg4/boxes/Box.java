/*
 * Reads the header every MP4 box starts with: a 32-bit size, a four-character type, and a 64-bit
 * size in place of the first when that is 1. Sizes from 2 to 7 cannot hold the 8-byte header and
 * throw InvalidBoxException.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

/**
 * Header of an MP4 box: 32-bit size, four-character type, and a 64-bit size when the first is 1.
 */
public abstract class Box implements IMpeg4Box {
    public long size;
    public String type;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        // The mask reads the size unsigned, so 0x80000000 becomes 2147483648 rather than negative.
        size = parsable.readInt() & 0xFFFFFFFFL;
        byte[] name = new byte[4];
        parsable.readBytes(name, 0, 4);
        type = new String(name, "ISO-8859-1");
        if (size == 1) {
            size = parsable.readLong();
        }
        // 0 is let through; in MP4 it means the box runs to the end of the file.
        if (size != 0 && size < 8) {
            throw new InvalidBoxException("invalid box " + type + ": size " + size);
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public long getSize() {
        return size;
    }
}
