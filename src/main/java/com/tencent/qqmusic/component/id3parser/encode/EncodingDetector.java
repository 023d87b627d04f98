/*
 * Guesses the text encoding of ID3 tag bytes with ICU's CharsetDetector and merges several
 * per-field guesses into one encoding name. detectSongEncoding is the main path. It detects the
 * title, album, artist and file-name bytes and accepts any of the last three at full confidence.
 * Otherwise it falls back, in turn, to the title's own confidence, Chinese-language votes,
 * file-name segments matched against GBK-decoded tags, and pairwise agreement among the four
 * guesses. The remaining methods are logging aids and small helpers over CharsetMatch values and
 * byte buffers.
 */
package com.tencent.qqmusic.component.id3parser.encode;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.tencent.qqmusic.component.id3parser.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EncodingDetector {

    public static final String TAG = "EncodingDetector";

    /**
     * Every detection method here shares this one detector and calls setText on it just before
     * detect or detectAll, because the detector keeps the last text it was given.
     */
    public static final CharsetDetector detector = new CharsetDetector();
    /**
     * Matches bracketed runs of lowercase letters and the digits 1 to 9, such as "[hq]"; these are
     * stripped from file names before segment matching. "[a0]" is not matched, since 0 is outside
     * the class.
     */
    public static Pattern bracketPattern = Pattern.compile("\\[[a-z1-9]+\\]");

    /**
     * Returns a name only when at least two of the six pairs share a name and the four confidences
     * sum to at least 100; a null guess gives null. Example: GBK, GBK, GBK, Big5 with confidences
     * 40, 30, 20, 15 gives three agreeing pairs and a sum of 105, so the result is GBK. For GBK,
     * GBK, Big5, Big5 the count first reaches two at the third-and-fourth pair, so the result is
     * Big5.
     */
    public static String guessMajorityEncoding(CharsetMatch match1, CharsetMatch match2,
            CharsetMatch match3, CharsetMatch match4) {

        if (match1 == null || match2 == null || match3 == null || match4 == null) {
            return null;
        }

        // once at least two pairs agree, the last agreeing pair decides the encoding
        String encoding = null;
        int count = 0;

        if (match1.getName().equals(match2.getName())) {
            count++;
        }
        if (match1.getName().equals(match3.getName())) {
            count++;
            if (count >= 2) {
                encoding = match1.getName();
            }
        }

        if (match1.getName().equals(match4.getName())) {
            count++;
            if (count >= 2) {
                encoding = match1.getName();
            }
        }

        if (match2.getName().equals(match3.getName())) {
            count++;
            if (count >= 2) {
                encoding = match2.getName();
            }
        }

        if (match2.getName().equals(match4.getName())) {
            count++;
            if (count >= 2) {
                encoding = match2.getName();
            }
        }

        if (match3.getName().equals(match4.getName())) {
            count++;
            if (count >= 2) {
                encoding = match3.getName();
            }
        }
        // ICU confidences run from 0 to 100 per guess, so a sum of 100 means the four average at
        // least 25.
        if (count >= 2 && encoding != null) {
            int sumConfidence = sumConfidence(match1, match2, match3, match4);
            if (sumConfidence >= 100) {
                return encoding;
            }
        }
        return null;
    }

    /**
     * Yields 0 to 400, or 0 when any guess is null, so a caller's threshold cannot pass on missing
     * guesses.
     */
    public static int sumConfidence(CharsetMatch match1, CharsetMatch match2,
            CharsetMatch match3, CharsetMatch match4) {
        if (match1 != null && match2 != null && match3 != null && match4 != null) {
            return match1.getConfidence() + match2.getConfidence() + match3.getConfidence()
                    + match4.getConfidence();
        }
        return 0;
    }

    /**
     * Uses the same pairwise count as guessMajorityEncoding but picks no name. The two agreeing
     * pairs may be disjoint, as in GBK, GBK, Big5, Big5.
     */
    public static boolean hasMajorityAgreement(CharsetMatch match1, CharsetMatch match2,
            CharsetMatch match3, CharsetMatch match4) {
        if (match1 != null && match2 != null && match3 != null && match4 != null) {
            int count = 0;

            if (match1.getName().equals(match2.getName())) {
                count++;
            }
            if (match1.getName().equals(match3.getName())) {
                count++;
            }
            if (match1.getName().equals(match4.getName())) {
                count++;
            }

            if (match2.getName().equals(match3.getName())) {
                count++;
            }
            if (match2.getName().equals(match4.getName())) {
                count++;
            }
            if (match3.getName().equals(match4.getName())) {
                count++;
            }

            return count >= 2;
        }

        return false;
    }

    /**
     * Returns every candidate ICU reports, or null when detection throws. Unlike detectCharset, it
     * does not screen out null or all-zero input.
     */
    public static CharsetMatch[] detectAllCharsets(byte[] data) {
        try {
            detector.setText(data);
            CharsetMatch[] matches = detector.detectAll();
            return matches;
        } catch (Exception e) {
            LogUtil.LOGGER.debug(TAG, "Exception in detectCharsetWithICU(): " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty array counts as all zero, so detectCharset also returns null for empty input.
     */
    public static boolean isAllZero(byte[] data) {
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns ICU's single best match, or null for null, empty or all-zero bytes and whenever
     * detection throws.
     */
    public static CharsetMatch detectCharset(byte[] data) {
        CharsetMatch charsetMatch = null;
        if (data != null && !isAllZero(data)) {
            try {
                detector.setText(data);
                charsetMatch = detector.detect();
            } catch (Exception e) {
                LogUtil.LOGGER.debug(TAG, "Exception in detectCharsetWithICU(): " + e);
                e.printStackTrace();
            }
        }
        return charsetMatch;
    }

    /**
     * Returns UTF-8 when the bytes are null, undetected or below confidence 70; for example, a GBK
     * match at 65 still yields UTF-8. fileName only appears in the log.
     */
    public static String getEncodingOrUtf8(byte[] bytes, String fileName) {
        String encode = "UTF-8";
        if (bytes != null) {

            CharsetMatch guess = EncodingDetector.detectCharset(bytes);
            if (guess != null && guess.getConfidence() >= 70) {
                encode = guess.getName();
            }
        } else {
            LogUtil.LOGGER.debug(TAG, "fileName: " + fileName + " byte[] is null!!!");
        }
        return encode;
    }

    /**
     * Returns a name or null, and the title bytes must be non-null for any detection to run. The
     * other three inputs may be null and then give null guesses. Album, file name and artist are
     * checked in that order for confidence exactly 100, and the first hit wins.
     */
    public static String detectSongEncoding(byte[] mp3TagTitle, byte[] mp3TagAlbum,
            byte[] mp3TagArtist, byte[] fileName, String songName) {
        String encode = null;
        if (mp3TagTitle != null) {

            CharsetMatch guess01 = EncodingDetector.detectCharset(mp3TagTitle);
            CharsetMatch guess02 = EncodingDetector.detectCharset(mp3TagAlbum);
            CharsetMatch guess03 = EncodingDetector.detectCharset(mp3TagArtist);
            CharsetMatch guess04 = EncodingDetector.detectCharset(fileName);

            if (guess02 != null && guess02.getConfidence() == 100) {
                return guess02.getName();
            }
            if (guess04 != null && guess04.getConfidence() == 100) {
                return guess04.getName();
            }

            if (guess03 != null && guess03.getConfidence() == 100) {
                return guess03.getName();
            }

            if (guess01 != null) {
                int confidence = guess01.getConfidence();

                // A title at 70 or above is returned at once. A Chinese title between 10 and 69
                // sets GBK, which skips the vote below and is returned at the end.
                if (confidence >= 70) {

                    LogUtil.LOGGER.debug(TAG, "confidence >=70 :" + guess01.getName() + " " + songName);
                    return guess01.getName();
                } else if (confidence >= 10 && "zh".equals(guess01.getLanguage())) {
                    encode = "GBK";
                }
            }
            // Album, artist and file name each vote only with confidence above 10 and language zh.
            // The GBK set inside each vote is provisional, because the tallies below overwrite it.
            if (encode == null) {
                int gfCount = 0, confSum = 0, big5Count = 0;
                if (guess02 != null && guess02.getConfidence() > 10
                        && "zh".equals(guess02.getLanguage())) {
                    gfCount++;
                    confSum += guess02.getConfidence();

                    encode = "GBK";

                    if ("Big5".equals(guess02.getName())) {
                        big5Count++;
                    }
                }

                if (guess03 != null && guess03.getConfidence() > 10
                        && "zh".equals(guess03.getLanguage())) {
                    gfCount++;
                    confSum += guess03.getConfidence();

                    encode = "GBK";

                    if ("Big5".equals(guess03.getName())) {
                        big5Count++;
                    }
                }

                if (guess04 != null && guess04.getConfidence() > 10
                        && "zh".equals(guess04.getLanguage())) {
                    gfCount++;
                    confSum += guess04.getConfidence();

                    encode = "GBK";

                    if ("Big5".equals(guess04.getName())) {
                        big5Count++;
                    }
                }

                // Big5 needs all three votes to be Big5 matches, and GBK needs all three to be
                // Chinese. Each counted confidence exceeds 10, so three votes already sum to at
                // least 33 and the 30 check always holds at a count of 3. Fewer than three votes
                // reset the result to null.
                if (big5Count >= 3) {
                    encode = "Big5";
                } else {
                    if (gfCount >= 3 && confSum >= 30) {
                        encode = "GBK";
                    } else {
                        encode = null;
                    }
                }

                if (encode == null) {
                    // Here the song name is parsed as the path, and the album, artist and
                    // file-name bytes fill the three tag parameters. All three, decoded as GBK,
                    // must contain one segment.
                    if (fileNameMatchesAllGbk(mp3TagAlbum, mp3TagArtist, fileName, songName)) {
                        encode = "GBK";
                    }
                }

                // As a last resort, pairwise agreement is checked over all four guesses, title
                // included. If that fails too, the method returns null.
                if (encode == null) {
                    String majorityEncoding = guessMajorityEncoding(guess01, guess02, guess03,
                            guess04);
                    if (majorityEncoding != null) {
                        return majorityEncoding;
                    }
                }
            }

        } else {
            LogUtil.LOGGER.debug(TAG, "song: " + songName + " byte[] is null!!!");
        }
        return encode;
    }

    /**
     * True when one segment longer than one character appears in all three tags decoded as GBK; a
     * null tag never matches. Example: "/music/Singer - Song[hq].mp3" reduces to "Singer - Song",
     * giving the segments "Singer" and "Song". A name with no dot, or whose last dot comes before
     * its last slash, makes substring throw. That, or a null name, is caught and gives false.
     */
    public static boolean fileNameMatchesAllGbk(byte[] mp3TagTitle, byte[] mp3TagAlbum,
            byte[] mp3TagArtist, String fileName) {
        try {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1,
                    fileName.lastIndexOf("."));
            fileName = bracketPattern.matcher(fileName).replaceAll("");

            String[] split = fileName.split("-");
            if (split.length > 0) {

                for (int i = 0; i < split.length; i++) {
                    String s = split[i].trim();
                    if (s.length() > 1) {

                        if (mp3TagTitle != null) {
                            String tempName = new String(mp3TagTitle, "GBK");
                            if (tempName.contains(s)) {
                                if (mp3TagArtist != null) {
                                    String tempName2 = new String(mp3TagArtist, "GBK");
                                    if (tempName2.contains(s)) {
                                        if (mp3TagAlbum != null) {
                                            String tempName3 = new String(mp3TagAlbum, "GBK");
                                            if (tempName3.contains(s)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Throwable e) {
            LogUtil.LOGGER.errorThrowable(TAG, e);
        }
        return false;
    }

    public static void logTagGuesses(String songName, CharsetMatch guess01, CharsetMatch guess02,
            CharsetMatch guess03, byte[] mp3TagTitle, byte[] mp3TagAlbum, byte[] mp3TagArtist) {
        logFieldGuess(songName, guess01, mp3TagTitle, "title");
        logFieldGuess(songName, guess02, mp3TagAlbum, "album");
        logFieldGuess(songName, guess03, mp3TagArtist, "artist");
    }

    public static void logFieldGuess(String songName, CharsetMatch charsetMatch, byte[] data,
            String label) {
        if (charsetMatch != null) {
            LogUtil.LOGGER.debug(TAG, label + " " + songName + " encode: " + charsetMatch.getName()
                    + " lang: " + charsetMatch.getLanguage() + " confidence: "
                    + charsetMatch.getConfidence());
            String tmpName = "";
            // For names containing IBM4, decoding with the detected name is skipped and the guess
            // column is left empty.
            if (!charsetMatch.getName().contains("IBM4")) {
                tmpName = decodeWithCharset(data, charsetMatch.getName());
            }
            LogUtil.LOGGER.debug(TAG, label + "  " + "----------guess: " + tmpName + " GBK "
                    + decodeWithCharset(data, "GBK") + " big5 "
                    + decodeWithCharset(data, "Big5") + " unicode "
                    + EncodingGuess.decodeByName(data, "unicode") + " utf8 "
                    + decodeWithCharset(data, "UTF-8") + " ISO-8859-1 "
                    + decodeWithCharset(data, "ISO-8859-1") + "  ISO-8859-2 "
                    + decodeWithCharset(data, "ISO-8859-2"));
        } else {
            LogUtil.LOGGER.debug(TAG, "---------------------------------- " + songName
                    + " match is null!!!!!\n");
        }
    }

    /**
     * Parses the name like fileNameMatchesAllGbk, but one qualifying segment found in any single
     * non-null GBK-decoded tag is enough. Failures print the exception and give false.
     */
    public static boolean fileNameMatchesAnyGbk(byte[] mp3TagTitle, byte[] mp3TagAlbum,
            byte[] mp3TagArtist, String fileName) {
        try {
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
            fileName = bracketPattern.matcher(fileName).replaceAll("");

            String[] split = fileName.split("-");
            if (split.length > 0) {
                try {
                    for (String s : split) {
                        s = s.trim();
                        if (s.length() > 1) {

                            if ((mp3TagTitle != null && new String(mp3TagTitle, "GBK").contains(s))
                                    || (mp3TagArtist != null
                                            && new String(mp3TagArtist, "GBK").contains(s))
                                    || (mp3TagAlbum != null
                                            && new String(mp3TagAlbum, "GBK").contains(s))) {
                                return true;
                            }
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

    public static boolean isHighConfidenceConsensus(CharsetMatch match1, CharsetMatch match2,
            CharsetMatch match3, CharsetMatch match4) {
        return hasMajorityAgreement(match1, match2, match3, match4)
                && sumConfidence(match1, match2, match3, match4) >= 100;
    }

    /**
     * Returns an empty string instead of throwing when the charset name is unsupported.
     */
    public static String decodeWithCharset(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
