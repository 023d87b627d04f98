/*
 * Reads a time-to-sample table: the entry count after the FullBox header is checked against
 * remaining data, then each entry's pair of ints goes into sampleCounts and sampleDeltas at the
 * same index.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Stts extends FullBox {
    public int entryCount;
    public int[] sampleCounts;
    public int[] sampleDeltas;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        entryCount = parsable.readInt();
        // Pairs take 8 bytes, so 4 entries need 32 bytes available; a failing count throws before
        // any array is allocated.
        if (entryCount < 0 || (long) entryCount * 8 > parsable.available()) {
            throw new InvalidBoxException("invalid stts: [entry_count] " + entryCount + " exceeds box data!");
        }
        sampleCounts = new int[entryCount];
        sampleDeltas = new int[entryCount];
        parsable.readIntPairs(entryCount, sampleCounts, sampleDeltas);
    }

    public int getEntryCount() {
        return entryCount;
    }

    public int[] getSampleCounts() {
        return sampleCounts;
    }

    public int[] getSampleDeltas() {
        return sampleDeltas;
    }
}
