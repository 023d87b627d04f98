/*
 * Reads the brand fields of a box: after the base header, two ints become majorBrand and
 * minorVersion, and each remaining whole four-byte group becomes one entry of compatibleBrands.
 */
package com.tencent.qqmusic.mediaplayer.seektable.mpeg4.boxes;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.seektable.InvalidBoxException;
import com.tencent.qqmusic.mediaplayer.seektable.Parsable;

import java.io.IOException;

public class Ftyp extends Box {
    public int majorBrand;
    public int minorVersion;
    /**
     * from 0 to infinite
     */
    @Nullable
    public int[] compatibleBrands;

    @Override
    public void parse(Parsable parsable, Box uoid) throws IOException, InvalidBoxException {
        super.parse(parsable, uoid);
        majorBrand = parsable.readInt();
        minorVersion = parsable.readInt();
        // Integer division drops a trailing partial group, so 10 bytes left gives 2 brands; with
        // nothing left, compatibleBrands stays null.
        int count = (int) parsable.available() / 4;
        if (count > 0) {
            compatibleBrands = parsable.readIntArray(count);
        }
    }
}
