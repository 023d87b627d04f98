/*
 * Guesses the character set of ID3 tag text with the ICU CharsetDetector. detectSongCharset runs
 * each field through detectIcu, which gives null for null or all-zero input. It then tries these
 * steps in turn: a full-confidence album, comment or artist match; a strong title match; a Chinese
 * vote over album, artist and comment; file-name parts found in all three GBK-decoded fields; and
 * a majority vote with a confidence floor. detectCharset does the same for one field with a fixed
 * fallback. The logging helpers decode a field under several charsets, partly through TextDecoder.
 */
package com.tencent.qqmusic.component.id3parser.encoding;

import com.tencent.qqmusic.component.id3parser.Id3Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class EncodingDetector {
    /**
     * Shared by detectIcu and detectIcuAll; each setText call replaces the input left by the
     * previous call, so every detection in the class works on this one object.
     */
    private static final com.ibm.icu.text.CharsetDetector icuDetector = new com.ibm.icu.text.CharsetDetector();

    // bracketed tags inside file names, removed before comparing name parts
    private static Pattern bracketPattern = Pattern.compile("\\[[a-z1-9]+\\]");
    private static final String logTag = "EncodingDetector";

    /**
     * Returns a charset name, or null when the title bytes are null or no rule decides. The title
     * bytes gate the whole search but rank below the other fields: a confidence of exactly 100 on
     * album, then comment, then artist returns before the title is used. Example: album 100 UTF-8
     * with title 90 GBK gives UTF-8.
     */
    public static String detectSongCharset(byte[] titleBytes, byte[] albumBytes, byte[] artistBytes, byte[] commentBytes, String filePath) {
        String charsetAlbum;
        String charset = null;
        if (titleBytes != null) {
            com.ibm.icu.text.CharsetMatch icuTitle = detectIcu(titleBytes);
            com.ibm.icu.text.CharsetMatch icuAlbum = detectIcu(albumBytes);
            com.ibm.icu.text.CharsetMatch icuArtist = detectIcu(artistBytes);
            com.ibm.icu.text.CharsetMatch icuComment = detectIcu(commentBytes);
            if (icuAlbum != null && icuAlbum.getConfidence() == 100) {
                return icuAlbum.getName();
            }
            if (icuComment != null && icuComment.getConfidence() == 100) {
                return icuComment.getName();
            }
            if (icuArtist != null && icuArtist.getConfidence() == 100) {
                return icuArtist.getName();
            }
            // A title match of 70 or more is used as named. A Chinese-language title between 10
            // and 69 falls back to GBK instead of the detected name. Anything else leaves the
            // choice to the steps below.
            if (icuTitle != null && icuTitle.getConfidence() >= 70) {
                Id3Log.LOGGER.info("EncodingDetector", "confidence >=70 :" + icuTitle.getName() + " " + filePath);
                charsetAlbum = icuTitle.getName();
            } else {
                charsetAlbum = (icuTitle == null || icuTitle.getConfidence() < 10 || !"zh".equals(icuTitle.getLanguage())) ? null : "GBK";
            }
            if (charsetAlbum == null) {
                // Chinese matches, their summed confidence, and how many of them are Big5
                int zhCount = 0;
                int confidenceSum = 0;
                int big5Count = 0;
                // Each of album, artist and comment counts only with a confidence above 10 and language
                // "zh". Any one of them sets GBK for now.
                if (icuAlbum != null && icuAlbum.getConfidence() > 10 && "zh".equals(icuAlbum.getLanguage())) {
                    int albumConfidence = 0 + icuAlbum.getConfidence();
                    zhCount = 1;
                    if ("Big5".equals(icuAlbum.getName())) {
                        big5Count = 1;
                    }
                    charsetAlbum = "GBK";
                    confidenceSum = albumConfidence;
                }
                if (icuArtist != null && icuArtist.getConfidence() > 10 && "zh".equals(icuArtist.getLanguage())) {
                    zhCount++;
                    charsetAlbum = "GBK";
                    confidenceSum += icuArtist.getConfidence();
                    if ("Big5".equals(icuArtist.getName())) {
                        big5Count++;
                    }
                }
                if (icuComment != null && icuComment.getConfidence() > 10 && "zh".equals(icuComment.getLanguage())) {
                    zhCount++;
                    charsetAlbum = "GBK";
                    confidenceSum += icuComment.getConfidence();
                    if ("Big5".equals(icuComment.getName())) {
                        big5Count++;
                    }
                }
                // Big5 needs all three fields to name Big5. Otherwise GBK survives only when all
                // three counted and confidenceSum reaches 30.
                if (big5Count >= 3) {
                    charsetAlbum = "Big5";
                } else if (zhCount < 3 || confidenceSum < 30) {
                    charsetAlbum = null;
                }
                // Reached with null when the vote fails. For example, Chinese album 40 and artist
                // 30 with no Chinese comment give zhCount 2, which clears GBK; the file name can
                // still bring GBK back.
                if (charsetAlbum == null && titleMatchesContent(albumBytes, artistBytes, commentBytes, filePath)) {
                    charsetAlbum = "GBK";
                }
                if (charsetAlbum == null) {
                    // majority vote over the title, album, artist and comment matches
                    charset = majorityCharset(icuTitle, icuAlbum, icuArtist, icuComment);
                    // majorityCharset gives null unless all four matches exist, two or more pairs
                    // agree and the summed confidence reaches 100; in that case the method ends
                    // with null.
                    if (charset != null) {
                        return charset;
                    }
                }
                // Holds GBK or Big5 from the Chinese vote or the file-name check, or null when
                // every step failed.
                return charsetAlbum;
            }
            return charsetAlbum;
        } else {
            // A null title ends detection here, even if the other fields hold bytes.
            Id3Log.LOGGER.info("EncodingDetector", "song: " + filePath + " byte[] is null!!!");
            return null;
        }
    }

    /**
     * Single-field variant. Null bytes, no match, or a confidence below 70 all give "unicode".
     */
    public static String detectCharset(byte[] bytes, String fileName) {
        if (bytes != null) {
            com.ibm.icu.text.CharsetMatch match = detectIcu(bytes);
            // Unlike detectSongCharset there is no Chinese fallback. "unicode" is the name
            // TextDecoder.decode2 handles as BOM-based UTF-16 with a GBK retry.
            return (match == null || match.getConfidence() < 70) ? "unicode" : match.getName();
        }
        Id3Log.LOGGER.info("EncodingDetector", "fileName: " + fileName + " byte[] is null!!!");
        return "unicode";
    }

    /**
     * Logs title, album and artist in that order; the comment field is not logged.
     */
    private static void logDetection(String filePath, com.ibm.icu.text.CharsetMatch icuTitle, com.ibm.icu.text.CharsetMatch icuArtist, com.ibm.icu.text.CharsetMatch icuAlbum, byte[] titleBytes, byte[] albumBytes, byte[] artistBytes) {
        logCharsetGuesses(filePath, icuTitle, titleBytes, "title");
        logCharsetGuesses(filePath, icuAlbum, albumBytes, "album");
        logCharsetGuesses(filePath, icuArtist, artistBytes, "artist");
    }

    /**
     * Logs the ICU name, language and confidence. It then writes one line with the raw bytes
     * decoded as the guessed charset and as GBK, Big5, BOM-based unicode via TextDecoder, UTF-8,
     * ISO-8859-1 and ISO-8859-2, so the readable form can be picked out of the log. A null match
     * writes only one line.
     */
    private static void logCharsetGuesses(String fileName, com.ibm.icu.text.CharsetMatch encodingInfo, byte[] rawBytes, String fieldName) {
        if (encodingInfo != null) {
            Id3Log.LOGGER.info("EncodingDetector", fieldName + " " + fileName + " encode: " + encodingInfo.getName() + " lang: " + encodingInfo.getLanguage() + " confidence: " + encodingInfo.getConfidence());
            // Guessed names containing IBM4 are not decoded and appear as an empty string.
            String guessDecoded = !encodingInfo.getName().contains("IBM4") ? decodeBytes(rawBytes, encodingInfo.getName()) : "";
            String gbkDecoded = decodeBytes(rawBytes, "GBK");
            String big5Decoded = decodeBytes(rawBytes, "Big5");
            String unicodeDecoded = TextDecoder.decode2(rawBytes, "unicode");
            String utf8Decoded = decodeBytes(rawBytes, "UTF-8");
            String isoDecoded = decodeBytes(rawBytes, "ISO-8859-1");
            String isoDecoded22 = decodeBytes(rawBytes, "ISO-8859-2");
            Id3Log.LOGGER.info("EncodingDetector", fieldName + "  ----------guess: " + guessDecoded + " GBK " + gbkDecoded + " big5 " + big5Decoded + " unicode " + unicodeDecoded + " utf8 " + utf8Decoded + " ISO-8859-1 " + isoDecoded + "  ISO-8859-2 " + isoDecoded22);
            return;
        }
        Id3Log.LOGGER.info("EncodingDetector", "---------------------------------- " + fileName + " match is null!!!!!\n");
    }

    /**
     * Also true for an empty array, since the loop never meets a nonzero byte.
     */
    private static boolean isAllZero(byte[] bytes) {
        for (byte value : bytes) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A charset name the JVM does not support yields an empty string instead of an exception.
     */
    private static String decodeBytes(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes the file name between the last '/' and the last '.', removes bracketed tags and splits
     * on '-'. It returns true when some trimmed part longer than one character occurs in the
     * album, comment and artist bytes, all decoded as GBK. Example: /music/Singer - Song [mp3].mp3
     * gives the parts Singer and Song; if Singer is in all three fields the result is true. A null
     * path, a name without '.' or a decoding error ends in false through the catch.
     */
    private static boolean titleMatchesContent(byte[] albumBytes, byte[] artistBytes, byte[] commentBytes, String filePath) {
        try {
            String fileTitle = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            String[] strings = bracketPattern.matcher(fileTitle).replaceAll("").split("-");
            if (strings.length > 0) {
                for (String part : strings) {
                    String trimmed = part.trim();
                    if (trimmed.length() > 1 && albumBytes != null && new String(albumBytes, "GBK").contains(trimmed) && commentBytes != null && new String(commentBytes, "GBK").contains(trimmed) && artistBytes != null && new String(artistBytes, "GBK").contains(trimmed)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            Id3Log.LOGGER.error("EncodingDetector", "%s", th);
            return false;
        }
    }

    /**
     * Uses the same file-name split as titleMatchesContent, but one field containing a part is
     * enough. Exceptions are printed and give false.
     */
    private static boolean titleMatchesAnyContent(byte[] albumBytes, byte[] artistBytes, byte[] commentBytes, String filePath) {
        try {
            String fileTitle = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            String[] strings = bracketPattern.matcher(fileTitle).replaceAll("").split("-");
            if (strings.length > 0) {
                try {
                    for (String part : strings) {
                        String trimmed = part.trim();
                        if (trimmed.length() > 1 && (albumBytes != null && new String(albumBytes, "GBK").contains(trimmed)
                                || commentBytes != null && new String(commentBytes, "GBK").contains(trimmed)
                                || artistBytes != null && new String(artistBytes, "GBK").contains(trimmed))) {
                            return true;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns ICU's best match. It returns null for null input, for an array with no nonzero byte
     * (empty included) and for any detector exception, so callers must check for null before
     * reading the confidence.
     */
    private static com.ibm.icu.text.CharsetMatch detectIcu(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        boolean isAllZero = true;
        int length = bytes.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (bytes[i] != 0) {
                isAllZero = false;
                break;
            } else {
                i++;
            }
        }
        if (isAllZero) {
            return null;
        }
        try {
            return icuDetector.setText(bytes).detect();
        } catch (Exception e) {
            Id3Log.LOGGER.info("EncodingDetector", "Exception in detectCharsetWithICU(): " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts equal names over the six pairs of the four matches. Two or more means three share a
     * name (three pairs) or two separate pairs agree. Examples: A, A, A, B gives 3 and true; A, A,
     * B, C gives 1 and false. Any null match gives false.
     */
    private static boolean hasMajorityAgreement(com.ibm.icu.text.CharsetMatch albumEncoding, com.ibm.icu.text.CharsetMatch artistEncoding, com.ibm.icu.text.CharsetMatch titleEncoding, com.ibm.icu.text.CharsetMatch commentEncoding) {
        if (albumEncoding == null || artistEncoding == null || titleEncoding == null || commentEncoding == null) {
            return false;
        }
        int agreements = 0 + (albumEncoding.getName().equals(artistEncoding.getName()) ? 1 : 0) + (albumEncoding.getName().equals(titleEncoding.getName()) ? 1 : 0) + (albumEncoding.getName().equals(commentEncoding.getName()) ? 1 : 0) + (artistEncoding.getName().equals(titleEncoding.getName()) ? 1 : 0) + (artistEncoding.getName().equals(commentEncoding.getName()) ? 1 : 0) + (titleEncoding.getName().equals(commentEncoding.getName()) ? 1 : 0);
        return agreements >= 2;
    }

    /**
     * Adds the confidence floor of 100 from sumConfidence to the pair agreement test.
     */
    private static boolean hasConfidentConsensus(com.ibm.icu.text.CharsetMatch titleEncoding, com.ibm.icu.text.CharsetMatch albumEncoding, com.ibm.icu.text.CharsetMatch artistEncoding, com.ibm.icu.text.CharsetMatch commentEncoding) {
        return hasMajorityAgreement(titleEncoding, albumEncoding, artistEncoding, commentEncoding) && sumConfidence(titleEncoding, albumEncoding, artistEncoding, commentEncoding) >= 100;
    }

    // the second match's confidence is counted twice, the fourth's not at all
    private static int sumConfidence(com.ibm.icu.text.CharsetMatch title, com.ibm.icu.text.CharsetMatch album, com.ibm.icu.text.CharsetMatch artist, com.ibm.icu.text.CharsetMatch comment) {
        // A null match makes the sum 0, which fails every floor of 100.
        if (title == null || album == null || artist == null || comment == null) {
            return 0;
        }
        return title.getConfidence() + album.getConfidence() + artist.getConfidence() + album.getConfidence();
    }

    /**
     * Walks the six pairs in a fixed order and raises agree only when a pair's names match. From
     * the second match on, the first match of that pair becomes the majority, so a later pair
     * overrides an earlier one. Example: title=album=A, artist=comment=B counts title-album as 1
     * and artist-comment as 2, so B wins. Example: title, album and artist A with comment B ends
     * on album-artist and gives A. The result is null for a null match, fewer than two agreements
     * or a confidence sum below 100.
     */
    private static String majorityCharset(com.ibm.icu.text.CharsetMatch title, com.ibm.icu.text.CharsetMatch album, com.ibm.icu.text.CharsetMatch artist, com.ibm.icu.text.CharsetMatch comment) {
        if (title == null || album == null || artist == null || comment == null) {
            return null;
        }
        int agree = 0;
        com.ibm.icu.text.CharsetMatch majority = null;
        if (title.getName().equals(album.getName())) {
            agree++;
        }
        if (title.getName().equals(artist.getName()) && (agree = agree + 1) == 2) {
            majority = title;
        }
        if (title.getName().equals(comment.getName()) && (agree = agree + 1) >= 2) {
            majority = title;
        }
        if (album.getName().equals(artist.getName()) && (agree = agree + 1) >= 2) {
            majority = album;
        }
        if (album.getName().equals(comment.getName()) && (agree = agree + 1) >= 2) {
            majority = album;
        }
        if (artist.getName().equals(comment.getName()) && (agree = agree + 1) >= 2) {
            majority = artist;
        }
        if (agree < 2 || majority == null || sumConfidence(title, album, artist, comment) < 100) {
            return null;
        }
        return majority.getName();
    }

    /**
     * Returns every ICU candidate instead of only the best one, with null on any exception. The
     * bytes go straight to the shared detector.
     */
    private static com.ibm.icu.text.CharsetMatch[] detectIcuAll(byte[] bytes) {
        try {
            return icuDetector.setText(bytes).detectAll();
        } catch (Exception e) {
            Id3Log.LOGGER.info("EncodingDetector", "Exception in detectCharsetWithICU(): " + e);
            e.printStackTrace();
            return null;
        }
    }
}
