package com.tencent.qqmusic.mediaplayer.formatdetector;

import com.tencent.qqmusic.mediaplayer.AudioFormat.AudioType;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Tells the audio type of a stream from the signature of its first bytes.
 */
public class FormatDetector {
    private static final String TAG = "FormatDetector";
    private static final int HEAD_SIZE = 64;

    /** Type of the file at this path; UNSUPPORT when it cannot be read. */
    public static AudioType getAudioType(String filePath) {
        byte[] head = new byte[HEAD_SIZE];
        int read;
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            read = file.read(head);
        } catch (IOException e) {
            Logger.w(TAG, "getAudioType " + filePath + " failed: " + e);
            return AudioType.UNSUPPORT;
        }
        return detect(head, Math.max(read, 0));
    }

    /** Type of an opened data source, read at its start. */
    public static AudioType getAudioType(IDataSource dataSource) throws IOException {
        return getAudioFormat(dataSource, false);
    }

    /**
     * Type of the data source, read at its start. With needOpen the source is opened first
     * (and stays open for the caller).
     */
    public static AudioType getAudioFormat(IDataSource dataSource, boolean needOpen) throws IOException {
        if (needOpen) dataSource.open();
        byte[] head = new byte[HEAD_SIZE];
        int total = 0;
        while (total < HEAD_SIZE) {
            int read = dataSource.readAt(total, head, total, HEAD_SIZE - total);
            if (read <= 0) break;
            total += read;
        }
        return detect(head, total);
    }

    public static AudioType detect(byte[] b, int len) {
        int start = 0;
        // An ID3v2 tag stands ahead of MPEG audio.
        if (len >= 10 && is(b, 0, "ID3")) return AudioType.MP3;
        if (len >= 4 && is(b, start, "fLaC")) return AudioType.FLAC;
        if (len >= 4 && is(b, start, "OggS")) return AudioType.OGG;
        if (len >= 12 && is(b, start, "RIFF") && is(b, start + 8, "WAVE")) return AudioType.WAV;
        if (len >= 4 && is(b, start, "MAC ")) return AudioType.APE;
        if (len >= 4 && (is(b, start, "DSD ") || is(b, start, "FRM8"))) return AudioType.DSD;
        if (len >= 6 && is(b, start, "#!AMR")) return AudioType.AMR;
        if (len >= 4 && (b[0] & 0xFF) == 0x30 && (b[1] & 0xFF) == 0x26 && (b[2] & 0xFF) == 0xB2
                && (b[3] & 0xFF) == 0x75) return AudioType.WMA;
        if (len >= 12 && is(b, 4, "ftyp")) {
            return is(b, 8, "M4A ") || is(b, 8, "M4B ") ? AudioType.M4A : AudioType.MP4;
        }
        if (len >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xF0) == 0xF0) {
            // Frame sync: layer bits 00 mark AAC ADTS, anything else an MPEG audio frame.
            return (b[1] & 0x06) == 0 ? AudioType.AAC : AudioType.MP3;
        }
        if (len >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0) return AudioType.MP3;
        return AudioType.UNSUPPORT;
    }

    private static boolean is(byte[] b, int at, String sig) {
        for (int i = 0; i < sig.length(); i++) {
            if (b[at + i] != (byte) sig.charAt(i)) return false;
        }
        return true;
    }
}
