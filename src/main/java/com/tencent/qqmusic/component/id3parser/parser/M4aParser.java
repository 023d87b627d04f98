/*
 * Reads album, artist and title from an MP4/M4A atom tree. After checking that the first atom is
 * "ftyp" and skipping it, one flat loop reads 8-byte atom headers. Container atoms are entered by
 * not skipping their bodies, "meta" skips its extra 4 bytes, "covr" and unknown atoms are skipped
 * whole, and iTunes text atoms set a pending type. For a pending type, the next header must be a
 * "data" atom, whose payload is decoded as UTF-8. Any throwable ends the scan, and fields found up
 * to then are returned; the result is never null.
 */
package com.tencent.qqmusic.component.id3parser.parser;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Metadata;
import com.tencent.qqmusic.component.id3parser.stream.AudioStream;

public final class M4aParser
        implements FormatParser
{
    private static final String TAG = "M4AParser";

    private static final int NONE_TYPE = 0;
    private static final int ALBUM_TYPE = 1;
    private static final int ARTIST_TYPE = 2;
    private static final int TITLE_TYPE = 3;
    private static final int YEAR_TYPE = 4;
    private static final int TRACK_TYPE = 5;

    /**
     * Combines the first four bytes as a big-endian int, the form of an atom size field; 00 00 00
     * 20 gives 32, and a first byte of 0x80 or more gives a negative value.
     */
    private static int readBigEndianInt(final byte[] data)
    {
        return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 |
                (data[3] & 0xFF);
    }

    @Override
    public final Format getFormat()
    {
        return Format.M4A;
    }

    @Override
    public final Id3Metadata parse(final AudioStream audioStream)
    {
        final Id3Metadata id3Metadata = new Id3Metadata();
        try
        {
            byte[] stdIdent = new byte[4];
            audioStream.readFully(stdIdent, 0, 4);
            int sizeFtype = M4aParser.readBigEndianInt(stdIdent);
            audioStream.readFully(stdIdent, 0, 4);
            if ((stdIdent[0] == 'f') && (stdIdent[1] == 't') && (stdIdent[2] == 'y') &&
                    (stdIdent[3] == 'p'))
            {
                // The size includes the 8 header bytes already read; a 32-byte ftyp leaves 24 to
                // skip.
                audioStream.skip(sizeFtype - 8);

                int type = 0;
                int dataAtomSize = 0;
                byte[] moovBuf = new byte[8];
                byte[] atomHeader = new byte[8];
                // Only a return of -1 from readHeader ends the loop; the first 4 bytes of moovBuf
                // are the size, the last 4 the atom type.
                while (audioStream.readHeader(moovBuf) != -1)
                {
                    // Container atoms: descend into their children
                    if (((moovBuf[4] == 'm') && (moovBuf[5] == 'o') && (moovBuf[6] == 'o') &&
                            (moovBuf[7] == 'v')) ||
                            ((moovBuf[4] == 't') && (moovBuf[5] == 'r') && (moovBuf[6] == 'a') &&
                                    (moovBuf[7] == 'k')) ||
                            ((moovBuf[4] == 'm') && (moovBuf[5] == 'd') && (moovBuf[6] == 'i') &&
                                    (moovBuf[7] == 'a')) ||
                            ((moovBuf[4] == 'm') && (moovBuf[5] == 'i') && (moovBuf[6] == 'n') &&
                                    (moovBuf[7] == 'f')) ||
                            ((moovBuf[4] == 's') && (moovBuf[5] == 't') && (moovBuf[6] == 'b') &&
                                    (moovBuf[7] == 'l')) ||
                            ((moovBuf[4] == 'u') && (moovBuf[5] == 'd') && (moovBuf[6] == 't') &&
                                    (moovBuf[7] == 'a')) ||
                            ((moovBuf[4] == 'i') && (moovBuf[5] == 'l') && (moovBuf[6] == 's') &&
                                    (moovBuf[7] == 't')) ||
                            ((moovBuf[4] == 'm') && (moovBuf[5] == 'o') && (moovBuf[6] == 'o') &&
                                    (moovBuf[7] == 'v')))
                    {
                        // Not skipping the body makes the next header read this atom's first
                        // child, flattening the tree.
                        continue;
                    }
                    else if ((moovBuf[4] == 'm') && (moovBuf[5] == 'e') && (moovBuf[6] == 't') &&
                            (moovBuf[7] == 'a'))
                    {
                        // 'meta' carries 4 bytes of version and flags before its children
                        audioStream.skip(4);
                        // Resetting type stops the text-atom branch below from running for meta
                        // itself; its children are then read as ordinary headers.
                        type = NONE_TYPE;
                    }
                    // -87 is 0xA9, the leading byte of iTunes text atoms
                    else if (moovBuf[4] == -87)
                    {
                        // Matches ©alb, ©ART, ©nam and ©day; the atom body is not skipped, so the
                        // stream stays on its first child.
                        if ((moovBuf[5] == 'a') && (moovBuf[6] == 'l') && (moovBuf[7] == 'b'))
                        {
                            type = ALBUM_TYPE;
                        }
                        else if ((moovBuf[5] == 'A') && (moovBuf[6] == 'R') && (moovBuf[7] == 'T'))
                        {
                            type = ARTIST_TYPE;
                        }
                        else if ((moovBuf[5] == 'n') && (moovBuf[6] == 'a') && (moovBuf[7] == 'm'))
                        {
                            type = TITLE_TYPE;
                        }
                        else if ((moovBuf[5] == 'd') && (moovBuf[6] == 'a') && (moovBuf[7] == 'y'))
                        {
                            type = YEAR_TYPE;
                        }
                        else
                        {
                            type = NONE_TYPE;
                        }
                    }
                    else if ((moovBuf[4] == 'c') && (moovBuf[5] == 'o') && (moovBuf[6] == 'v') &&
                            (moovBuf[7] == 'r'))
                    {
                        // Cover art is skipped using its size, and no text is extracted from it.
                        int m = readBigEndianInt(moovBuf);
                        audioStream.skip(m - 8);
                        continue;
                    }
                    else
                    {
                        // Any other leaf atom is skipped by its size minus the 8-byte header
                        // already read.
                        int m = readBigEndianInt(moovBuf);
                        audioStream.skip(m - 8);
                        type = NONE_TYPE;
                    }
                    if (type != NONE_TYPE)
                    {
                        // Reads the header of the child that directly follows the text atom's
                        // header.
                        audioStream.readFully(atomHeader, 0, 8);
                        dataAtomSize = readBigEndianInt(atomHeader);
                        if ((atomHeader[4] == 'd') && (atomHeader[5] == 'a') &&
                                (atomHeader[6] == 't') && (atomHeader[7] == 'a'))
                        {
                            // The 8 bytes skipped after the data header are the data atom's type
                            // and locale fields, which come before the text.
                            int skip = 8;
                            audioStream.skip(skip);
                            // The payload is the atom size minus 16 (header plus skipped fields);
                            // a size of 25 leaves 9 bytes, while 16 or less means no text.
                            if (dataAtomSize <= 8 + skip)
                            {
                                continue;
                            }
                            dataAtomSize -= (skip + 8);
                            // A payload larger than the whole stream ends the scan instead of
                            // allocating that much.
                            if (dataAtomSize > audioStream.getLength())
                            {
                                break;
                            }
                            byte[] data = new byte[dataAtomSize];
                            audioStream.readFully(data, 0, data.length);
                            switch (type)
                            {
                                case ALBUM_TYPE:
                                    id3Metadata
                                            .setAlbum(new String(data, 0, data.length, "utf-8").trim());
                                    break;
                                case TITLE_TYPE:
                                    id3Metadata
                                            .setTitle(new String(data, 0, data.length, "utf-8").trim());
                                    break;
                                case ARTIST_TYPE:
                                    id3Metadata
                                            .setArtist(new String(data, 0, data.length, "utf-8").trim());

                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        catch (final Throwable e)
        {
            // Logged only; the metadata filled in before the failure is still returned.
            Id3Log.LOGGER.info(TAG, e);
        }
        return id3Metadata;
    }
}
