/*
 * Reads a sample-to-chunk table: the entry count after the FullBox header is checked against the
 * remaining data, then entryCount groups of three ints are spread over three parallel arrays, so
 * index i in each array belongs to the same entry.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Stsc extends FullBox {
    public int entryCount;
    public int[] firstChunks;
    public int[] samplesPerChunk;
    public int[] sampleDescriptionIndices;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        entryCount = parsable.readInt();
        // Each entry takes 12 bytes, so 5 entries need at least 60 bytes available; the long
        // multiply avoids overflow for large counts.
        if (entryCount < 0 || (long) entryCount * 12 > parsable.available()) {
            throw new InvalidBoxException("invalid stsc: [entry_count] " + entryCount + " exceeds box data!");
        }
        // The arrays are sized with the checked count and passed to readIntTriples to be filled in
        // place.
        firstChunks = new int[entryCount];
        samplesPerChunk = new int[entryCount];
        sampleDescriptionIndices = new int[entryCount];
        parsable.readIntTriples(entryCount, firstChunks, samplesPerChunk, sampleDescriptionIndices);
    }

    public int getEntryCount() {
        return entryCount;
    }

    public int[] getFirstChunks() {
        return firstChunks;
    }

    public int[] getSampleDescriptionIndices() {
        return sampleDescriptionIndices;
    }

    public int[] getSamplesPerChunk() {
        return samplesPerChunk;
    }

}
