/*
 * Maps the text after the last dot in a path to a Format, ignoring case, e.g. "dir/Song.MP3" gives
 * MP3. A path with no dot, an empty suffix or an unlisted suffix gives UNKNOWN. getSuffix throws
 * on a null path, so callers check for empty first, as ID3Parser.parseFile does.
 */
package com.tencent.qqmusic.component.id3parser;

/**
 * 根据文件后缀识别编码方法
 */
public class SuffixDetector {

    public static Format detectFormat(String filePath) {
        final String suffix = getSuffix(filePath);
        if (Utils.isEmpty(suffix)) {
            return Format.UNKNOWN;

        } else if ("mp3".equalsIgnoreCase(suffix)) {
            return Format.MP3;

        } else if ("m4a".equalsIgnoreCase(suffix)) {
            return Format.M4A;

        } else if ("flac".equalsIgnoreCase(suffix)) {
            return Format.FLAC;

        } else if ("wav".equalsIgnoreCase(suffix)) {
            return Format.WAV;

        } else if ("wma".equalsIgnoreCase(suffix)) {
            return Format.WMA;

        } else if ("ogg".equalsIgnoreCase(suffix)) {
            return Format.OGG;

        } else if ("ape".equalsIgnoreCase(suffix)) {
            return Format.APE;

        } else {
            return Format.UNKNOWN;
        }
    }

    public static String getSuffix(String filePath) {
        // A dot in a folder name counts too, e.g. "a.b/c" gives "b/c" and so UNKNOWN.
        int i = filePath.lastIndexOf(".");
        if (i > -1) {
            return filePath.substring(i + 1);

        } else {
            return null;
        }
    }

}
