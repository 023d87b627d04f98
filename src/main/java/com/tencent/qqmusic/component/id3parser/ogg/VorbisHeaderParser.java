/*
 * Checks and decodes Vorbis header packets one at a time, with headerCount enforcing their order:
 * identification only as the first header, comment only after one, setup only after two. Each
 * accepted packet fills its part of VorbisInfo (and, for comments, the metadata) and raises the
 * count. A rejected packet returns -1 and is not counted.
 */
package com.tencent.qqmusic.component.id3parser.ogg;

import com.tencent.qqmusic.component.id3parser.Id3Metadata;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads the three Vorbis header packets (1 identification, 3 comment, 5 setup). TITLE, ARTIST
 * and ALBUM comments, matched without regard to case, go into the metadata.
 */
public final class VorbisHeaderParser {
    public int headerCount;

    /** 0 when the packet is a Vorbis header, -1 otherwise. */
    public final int parseHeader(VorbisInfo info, OggPacket packet, Id3Metadata metadata) {
        byte[] d = packet.data;
        int p = packet.offset;
        int end = p + packet.bytes;
        // Byte 0 is the packet type and bytes 1..6 must read "vorbis"; ISO-8859-1 maps each byte
        // to one char, so the compare is exact.
        if (packet.bytes < 7 || !"vorbis".equals(new String(d, p + 1, 6, StandardCharsets.ISO_8859_1))) {
            return -1;
        }
        int type = d[p] & 0xff;
        p += 7;
        if (type == 1) {
            // Needs the full 23-byte identification body, though only version (4 bytes), channels
            // (1) and rate (4) are read.
            if (headerCount != 0 || end - p < 23) {
                return -1;
            }
            info.version = readInt(d, p);
            info.channels = d[p + 4] & 0xff;
            info.rate = readInt(d, p + 5);
            if (info.version != 0 || info.channels == 0 || info.rate <= 0) {
                return -1;
            }
        } else if (type == 3) {
            if (headerCount == 0 || end - p < 8) {
                return -1;
            }
            int vendorLen = readInt(d, p);
            // Leaves room for the comment count after the vendor: with 20 bytes left after p,
            // vendorLen may be at most 12, since 4 + 12 + 4 = 20.
            if (vendorLen < 0 || vendorLen > end - p - 8) {
                return -1;
            }
            info.vendor = new String(d, p + 4, vendorLen, StandardCharsets.UTF_8);
            p += 4 + vendorLen;
            int count = readInt(d, p);
            p += 4;
            // Every comment takes at least a 4-byte length word, so this bounds count before the
            // array is allocated.
            if (count < 0 || count > (end - p) / 4) {
                return -1;
            }
            info.comment = new String[count];
            for (int i = 0; i < count; i++) {
                int len = end - p < 4 ? -1 : readInt(d, p);
                if (len < 0 || len > end - p - 4) {
                    return -1;
                }
                String str = new String(d, p + 4, len, StandardCharsets.UTF_8);
                p += 4 + len;
                info.comment[i] = str;
                String upper = str.toUpperCase(Locale.ROOT);
                // Keys are matched on the upper-cased copy, so "Title=" counts too, but the value
                // keeps its own case.
                String value = str.substring(str.indexOf('=') + 1);
                if (upper.startsWith("TITLE=")) {
                    metadata.setTitle(value);
                } else if (upper.startsWith("ARTIST=")) {
                    metadata.setArtist(value);
                } else if (upper.startsWith("ALBUM=")) {
                    metadata.setAlbum(value);
                }
            }
        } else if (type == 5) {
            if (headerCount < 2) {
                return -1;
            }
            info.setup = new byte[end - p];
            System.arraycopy(d, p, info.setup, 0, end - p);
        } else {
            return -1;
        }
        headerCount++;
        return 0;
    }

    private static int readInt(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | (d[p + 3] & 0xff) << 24;
    }
}
