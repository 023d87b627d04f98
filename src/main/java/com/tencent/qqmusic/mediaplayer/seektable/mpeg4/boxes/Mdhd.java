/*
 * Reads a media header box whose field widths depend on the version set by FullBox: version 1
 * reads 64-bit times and duration, any other version 32-bit ones, and both paths read a time scale
 * and end with four bytes stored as language.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Mdhd extends FullBox {
    public long creationTime;
    public long modificationTime;
    public int timeScale;
    public long duration;
    public byte[] language;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        // This check is only valid after super.parse, because that call is what sets version.
        if (version == 1) {
            creationTime = parsable.readLong();
            modificationTime = parsable.readLong();
            timeScale = parsable.readInt();
            duration = parsable.readLong();
        } else {
            // The 0xFFFFFFFFL mask keeps these 32-bit times unsigned in the long field, so
            // 0x80000000 becomes 2147483648 instead of a negative value.
            creationTime = parsable.readInt() & 0xFFFFFFFFL;
            modificationTime = parsable.readInt() & 0xFFFFFFFFL;
            timeScale = parsable.readInt();
            duration = parsable.readInt();
        }
        language = new byte[4];
        parsable.readBytes(language, 0, language.length);
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public int getTimeScale() {
        return timeScale;
    }
}
