/*
 * Reads a chunk offset table: the entry count after the FullBox header is checked against the
 * remaining box data, then that many ints are read into chunkOffsets.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Stco extends FullBox {
    public int entryCount;
    public int[] chunkOffsets;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        entryCount = parsable.readInt();
        // The long cast keeps count*4 from overflowing; a count of 1000 needs 4000 bytes
        // available, and negative counts are rejected.
        if (entryCount < 0 || (long) entryCount * 4 > parsable.available()) {
            throw new InvalidBoxException("invalid stco: [entry_count] " + entryCount + " exceeds box data!");
        }
        chunkOffsets = parsable.readIntArray(entryCount);
    }

    public int[] getChunkOffsets() {
        return chunkOffsets;
    }

    public int getEntryCount() {
        return entryCount;
    }
}
