/*
 * Base for boxes with a version and flags header: parse lets Box read its header first, then reads
 * four bytes, the first as version and the next three, big-endian, as flags.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public abstract class FullBox extends Box {
    public int version;
    /**
     * 24 bit flags following the version byte.
     */
    public int flags;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        final byte[] flag = new byte[4];
        parsable.readBytes(flag, 0, flag.length);
        // Masking with 0xFF stops sign extension, so bytes 01 00 00 05 give version 1 and flags 5,
        // and a byte 0x80 gives 128, not -128.
        version    =  flag[0] & 0xFF;
        flags =    ((flag[1] & 0xFF) << 16)
                 | ((flag[2] & 0xFF) << 8)
                 | (flag[3] & 0xFF);
    }

    public int getFlags() {
        return flags;
    }

    public int getVersion() {
        return version;
    }
}
