/*
 * Turns raw tag bytes into text by trying GBK, Big5, UTF-8 and BOM-marked UTF-16 decoders in fixed
 * orders. Each per-charset decoder first screens the bytes, using Encode's tests or a byte order
 * mark, and then calls decodeTrimmed. A null result from that screen or from decodeTrimmed moves
 * the caller on to the next decoder. guessEncodingName returns a charset name rather than text,
 * and uses the file name to choose between GBK and Big5 when both decode.
 */
package com.tencent.qqmusic.component.id3parser.encode;

import com.tencent.qqmusic.component.id3parser.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class EncodingGuess {

    public static final String INVALID_MARK = "??";

    /**
     * decode the data with the given charset, trying other decoders when it fails.
     *
     * @param data the dest binary byte data
     * @param charset the guess charset name
     * @return the decoded text, or an empty string
     */
    public static String decodeByName(byte[] data, String charset) {
        // Unicode and unlisted names try UTF-16 then GBK, the GB names try GBK then UTF-16, and
        // BIG5 and UTF-8 get no fallback. The UTF-8 test is case-sensitive, so "utf-8" takes the
        // default branch.
        String text = null;

        if ("unicode".equals(charset)) {
            text = decodeUnicode(data);
            if (text == null) {
                text = decodeGbk(data);
            }
        } else if ("GBK".equalsIgnoreCase(charset) || "GB18030".equalsIgnoreCase(charset)
                || "GB2312".equalsIgnoreCase(charset)) {
            text = decodeGbk(data);
            if (text == null) {
                text = decodeUnicode(data);
            }
        } else if ("BIG5".equalsIgnoreCase(charset)) {
            text = decodeBig5(data);
        } else if ("UTF-8".equals(charset)) {
            text = decodeUtf8(data);
        } else {
            text = decodeUnicode(data);
            if (text == null) {
                text = decodeGbk(data);
            }
        }

        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Tries the preferred one of GBK and UTF-8, then the other, then BOM-marked UTF-16. Null
     * input, empty input and total failure all give an empty string.
     */
    public static String decodeWithPreference(byte[] data, boolean preferGbk) {

        String utf8 = null;

        if (data != null && data.length > 0) {

            if (preferGbk) {
                utf8 = decodeGbk(data);
            } else {
                utf8 = decodeUtf8(data);
            }
            if (utf8 == null) {
                if (preferGbk) {
                    utf8 = decodeUtf8(data);
                } else {
                    utf8 = decodeGbk(data);
                }
            }
            if (utf8 == null) {
                utf8 = decodeUnicode(data);
            }
        }

        return utf8 == null ? "" : utf8;
    }

    public static String decodeBig5(byte[] data) {
        String text = null;
        if (Encode.isBig5(data)) {
            text = decodeTrimmed(data, "BIG5");
        }
        return text;
    }

    public static String decodeGbk(byte[] data) {
        String text = null;
        if (Encode.isGbk(data)) {
            text = decodeTrimmed(data, "GBK");
        }
        return text;
    }

    /**
     * Decodes through Java's "unicode" alias for UTF-16, which reads the byte order from the mark
     * found below.
     */
    public static String decodeUnicode(byte[] data) {
        String text = null;

        data = findUnicodeBomStart(data);
        if (data != null && data.length > 0) {
            text = decodeTrimmed(data, "unicode");
        }
        return text;
    }

    public static String decodeUtf8(byte[] data) {
        String text = null;
        if (Encode.isUtf8(data)) {
            text = decodeTrimmed(data, "UTF-8");
        }
        return text;
    }

    public static boolean isUtf8Sequence(byte[] data) {

        byte[] utf8 = null;
        try {
            utf8 = new String(data, "utf-8").trim().getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Only text whose trimmed UTF-8 form is a non-empty multiple of three bytes passes; "a中"
        // at 4 bytes fails here.
        if (utf8 == null || utf8.length % 3 != 0 || utf8.length < 3) {
            return false;
        }

        byte[][] utf8CharBytes = new byte[data.length / 3][];

        String[] utf8Strings = new String[data.length / 3];

        try {
            String interText = new String(data, "utf-8").trim();

            // Each prefix of i*3 bytes must decode to exactly i characters, so every checked
            // character takes three bytes. For "abc", the 3-byte prefix decodes to three
            // characters instead of one, giving false. For "中文", it decodes to one character,
            // giving true.
            for (int i = 0; i < interText.length(); i++) {

                utf8CharBytes[i] = new byte[i * 3];

                for (int j = 0; j < i * 3; j++) {
                    utf8CharBytes[i][j] = utf8[j];
                }

                String newString = new String(utf8CharBytes[i], "utf-8");

                if (newString.length() != i) {
                    return false;
                } else {
                    utf8Strings[i] = newString;
                }
            }
        } catch (UnsupportedEncodingException e) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            // running past the data ends the check
        }
        return true;
    }

    public static byte[] findUnicodeBomStart(byte[] data) {

        if (data != null && data.length > 0) {
            int i = 0;
            // Only the pairs starting at index 0 and 1 are checked, and a single byte gives null.
            // Example: 00 FF FE 41 finds FF FE at index 1 and returns the copy FF FE 41.
            int max = Math.min(data.length - 1, 2);

            // a UTF-16 byte order mark may start at one of the first positions
            while (i < max) {

                int b1 = data[i];
                int b2 = data[i + 1];

                // Java bytes are signed, so negative values are shifted into 0 to 255 before
                // comparing with 0xff and 0xfe.
                b1 = b1 < 0 ? b1 + 256 : b1;
                b2 = b2 < 0 ? b2 + 256 : b2;

                if ((b1 == 0xff && b2 == 0xfe)
                        || (b1 == 0xfe && b2 == 0xff)) {

                    if (i > 0) {
                        byte[] newData = new byte[data.length - i];
                        System.arraycopy(data, i, newData, 0, newData.length);
                        return newData;
                    } else {
                        return data;
                    }
                }
                i++;
            }
        }
        return null;
    }

    /**
     * Never returns null: empty input, or input no decoder accepts, gives unicode.
     */
    public static String guessEncodingName(byte[] data, String filename) {

        if (data == null || data.length <= 0) {
            return "unicode";
        }

        String gbkText = decodeGbk(data);
        String big5Text = decodeBig5(data);
        if (gbkText != null && big5Text != null) {

            String basename = Utils.getFileNameWithoutExtension(filename);

            String basename2 = Encode.normalize(basename);
            String gbk = Encode.normalize(gbkText);
            String big5 = Encode.normalize(big5Text);

            int s = Utils.matchScore(basename2, gbk);
            int t = Utils.matchScore(basename2, big5);
            // A tie in match scores favours GBK. GBK-acceptable bytes are still named UTF-8 when
            // isUtf8Sequence finds three-byte characters throughout.
            if (s >= t) {
                return isUtf8Sequence(data) ? "UTF-8" : "GBK";
            } else {
                return "BIG5";
            }
        } else if (gbkText != null) {
            return isUtf8Sequence(data) ? "UTF-8" : "GBK";
        } else if (big5Text != null) {
            return "BIG5";
        } else if (decodeUtf8(data) != null) {
            return "UTF-8";
        } else {
            return "unicode";
        }
    }

    /**
     * A CharsetDecoder reports malformed input by default instead of substituting characters as
     * new String does, so any invalid sequence gives false.
     */
    public static boolean isValidUtf8(byte[] input) {

        try {

            ((Charset) (Charset.availableCharsets().get("UTF-8"))).newDecoder()
                    .decode(ByteBuffer.wrap(input));

        } catch (CharacterCodingException e1) {

            return false;
        }

        return true;
    }

    /**
     * A null charset decodes with the platform default. An unsupported name or null data gives
     * null, as do blank text and text that starts or ends with INVALID_MARK.
     */
    public static String decodeTrimmed(byte[] data, String charset) {

        String text = null;

        try {
            if (charset != null) {
                text = new String(data, charset);
            } else {
                if (data != null) {
                    text = new String(data);
                }
            }
        } catch (Exception e) {
            // undecodable data is treated as no text
        }
        if (text != null) {
            text = text.trim();
            if (text.length() > 0) {
                if (!text.startsWith(INVALID_MARK) && !text.endsWith(INVALID_MARK)) {
                    return text;
                }
            }
        }
        return null;
    }
}
