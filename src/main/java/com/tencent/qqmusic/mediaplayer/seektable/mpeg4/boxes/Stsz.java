/*
 * Reads a sample size box: after the FullBox header come a shared sample size and a sample count,
 * and only when the shared size is 0 is a per-sample list read into entrySizes; otherwise
 * entrySizes stays null and sampleSize applies to every sample.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Stsz extends FullBox {
    /**
     * when 'stsz' box have the same sample sizes, the follows is
     * sampleSize.otherwise this field is set to 0, and then the following field
     * entry_size[] is set.
     */
    public int sampleSize;
    public int sampleCount;
    @Nullable
    public int[] entrySizes;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        sampleSize = parsable.readInt();
        sampleCount = parsable.readInt();
        if (sampleSize == 0) {
            // Each per-sample entry is 4 bytes, so a count of 3 needs 12 bytes available; the long
            // cast avoids overflow and negative counts are rejected.
            if (sampleCount < 0 || (long) sampleCount * 4 > parsable.available()) {
                throw new InvalidBoxException("invalid stsz: [sample_count] " + sampleCount + " exceeds box data!");
            }
            entrySizes = parsable.readIntArray(sampleCount);
        }

        // This runs after the reads: with both values 0, an empty list was read and the box is
        // then rejected.
        if (sampleSize == 0 && sampleCount == 0) {
            throw new InvalidBoxException("invalide stsz: both [sample_count] and [sample_size] is 0!");
        }
    }

    public int[] getEntrySizes() {
        return entrySizes;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getSampleSize() {
        return sampleSize;
    }

}
