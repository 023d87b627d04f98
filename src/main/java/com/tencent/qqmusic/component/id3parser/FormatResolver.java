/*
 * Maps the extension of a path, taken after its last dot and matched without regard to case, to
 * one of seven Format values, falling back to UNKNOWN.
 */
package com.tencent.qqmusic.component.id3parser;

public final class FormatResolver {
    public static Format resolveFormat(String path) {
        final String extension = extractExtension(path);
        if (Id3Utils.isEmpty(extension)) {
            return Format.UNKNOWN;
        }
        String ext = extension;
        if ("mp3".equalsIgnoreCase(ext)) {
            return Format.MP3;
        }
        if ("m4a".equalsIgnoreCase(ext)) {
            return Format.M4A;
        }
        if ("flac".equalsIgnoreCase(ext)) {
            return Format.FLAC;
        }
        if ("wav".equalsIgnoreCase(ext)) {
            return Format.WAV;
        }
        if ("wma".equalsIgnoreCase(ext)) {
            return Format.WMA;
        }
        if ("ogg".equalsIgnoreCase(ext)) {
            return Format.OGG;
        }
        if ("ape".equalsIgnoreCase(ext)) {
            return Format.APE;
        }
        return Format.UNKNOWN;
    }

    /**
     * Returns null when the path has no dot; a dot in a directory name yields the rest of the
     * path, e.g. "a.b/c" gives "b/c", which resolves to UNKNOWN.
     */
    private static String extractExtension(String path) {
        int index = path.lastIndexOf(".");
        if (index >= 0) {
            return path.substring(index + 1);
        }
        return null;
    }
}
