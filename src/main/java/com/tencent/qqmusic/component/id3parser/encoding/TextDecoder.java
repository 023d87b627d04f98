/*
 * Turns raw tag bytes into text for a given or guessed charset. The GBK, Big5 and UTF-8 decoders
 * first ask Encode whether the bytes fit, while UTF-16 is gated by a byte order mark through
 * stripBom. All of them go through decodeString, which trims the text and returns null for empty
 * or marker-bounded results. decode2 and decodeAuto chain these decoders in fixed fallback orders
 * and turn a final null into an empty string. guessCharset picks a name with the same checks and
 * uses the file name to choose between GBK and Big5.
 */
package com.tencent.qqmusic.component.id3parser.encoding;

import com.tencent.qqmusic.component.id3parser.Id3Utils;
import com.tencent.qqmusic.component.id3parser.encode.Encode;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public final class TextDecoder {
    /**
     * decodeString returns null for trimmed text that begins or ends with this.
     */
    private static final String replacementMarker = "??";

    public static String decodeGbk(byte[] bytes) {
        if (Encode.isGbk(bytes)) {
            return decodeString(bytes, "GBK");
        }
        return null;
    }

    /**
     * Returns the trimmed text, or null when decoding throws, the text trims to nothing, or it
     * starts or ends with the marker.
     */
    private static String decodeString(byte[] data, String charsetName) {
        String result;
        String text = null;
        try {
            text = new String(data, charsetName);
        } catch (Exception e) {
        }
        if (text == null || (result = text.trim()).length() <= 0 || result.startsWith(replacementMarker) || result.endsWith(replacementMarker)) {
            return null;
        }
        return result;
    }

    /**
     * Maps a name to a decoder chain. unicode tries BOM-based UTF-16 and then GBK. The GB names
     * try GBK and then unicode. BIG5 in any case uses only Big5, and UTF-8 in exact case uses only
     * UTF-8. Every other name tries unicode and then GBK. The result is never null; failure gives
     * an empty string.
     */
    public static String decode2(byte[] bytes, String charsetName) {
        String decodeText;
        if ("unicode".equals(charsetName)) {
            String decode = decodeUnicode(bytes);
            decodeText = decode == null ? decodeGbk(bytes) : decode;
        } else if ("GBK".equalsIgnoreCase(charsetName) || "GB18030".equalsIgnoreCase(charsetName) || "GB2312".equalsIgnoreCase(charsetName)) {
            decodeText = decodeGbk(bytes);
            if (decodeText == null) {
                decodeText =  decodeUnicode(bytes);
            }
        } else if ("BIG5".equalsIgnoreCase(charsetName)) {
            decodeText = decodeBig5(bytes);
        } else if ("UTF-8".equals(charsetName)) {
            decodeText = decodeUtf8(bytes);
        } else {
            decodeText = decodeUnicode(bytes);
            if (decodeText == null) {
                decodeText =  decodeGbk(bytes);
            }
        }
        return decodeText == null ? "" : decodeText;
    }

    /**
     * Tries GBK, then UTF-8, then BOM-based unicode; null or empty input gives an empty string.
     */
    public static String decodeAuto(byte[] bytes, boolean existUnicode) {
        String decodeText = null;
        if (bytes != null && bytes.length > 0) {
            decodeText = decodeGbk(bytes);
            if (decodeText == null) {
                decodeText = decodeUtf8(bytes);
            }
            if (decodeText == null) {
                decodeText = decodeUnicode(bytes);
            }
        }
        return decodeText == null ? "" : decodeText;
    }

    public static String decodeUtf8(byte[] bytes) {
        if (Encode.isUtf8(bytes)) {
            return decodeString(bytes, "UTF-8");
        }
        return null;
    }

    /**
     * Returns GBK, BIG5, UTF-8 or unicode. When only one of GBK and Big5 decodes, that one wins,
     * except that GBK bytes that also pass looksLikeUtf8 report UTF-8. When neither decodes, the
     * result is UTF-8 if that decodes, otherwise unicode, which is also the answer for null or
     * empty bytes.
     */
    private static String guessCharset(byte[] bytes, String path) {
        if (bytes != null && bytes.length > 0) {
            String decodeGbk = decodeGbk(bytes);
            String decodeBig5 = decodeBig5(bytes);
            if (decodeGbk == null || decodeBig5 == null) {
                if (decodeGbk != null) {
                    if (looksLikeUtf8(bytes)) {
                        return "UTF-8";
                    }
                    return "GBK";
                } else if (decodeBig5 != null) {
                    return "BIG5";
                } else {
                    if (decodeUtf8(bytes) != null) {
                        return "UTF-8";
                    }
                }

            } else {
                // Derives the file name without folder or extension. /music/Song.mp3 gives Song, a
                // path ending in '/' gives an empty string, and a name like .mp3 keeps its dot
                // because the '.' must lie after position 0.
                String path2 = "";
                if (path != null) {
                    int index = path.lastIndexOf("/");
                    if (index < path.length() - 1) {
                        String substring = path.substring(index + 1);
                        int lastIndexOf = substring.lastIndexOf(".");
                        if (lastIndexOf > 0) {
                            substring = substring.substring(0, lastIndexOf);
                        }
                        path2 = substring;
                    }
                }
                // the file name serves as reference for choosing between GBK and Big5
                String converted = Encode.normalize(path2);
                decodeGbk = Encode.normalize(decodeGbk);
                decodeBig5 = Encode.normalize(decodeBig5);
                // Ties go to GBK, which still yields to UTF-8 when looksLikeUtf8 holds.
                if (Id3Utils.matchPercent(converted, decodeGbk) >= Id3Utils.matchPercent(converted, decodeBig5)) {
                    if (looksLikeUtf8(bytes)) {
                        return "UTF-8";
                    }
                    return "GBK";
                }
                return "BIG5";
            }
        }
        return "unicode";
    }

    public static String decodeUnicode(byte[] bytes) {
        // A byte order mark must be present. The name unicode is a JDK alias of UTF-16, which
        // reads the byte order from that mark.
        byte[] stripBom = stripBom(bytes);
        if (stripBom == null || stripBom.length <= 0) {
            return null;
        }
        return decodeString(stripBom, "unicode");
    }

    private static String decodeBig5(byte[] bytes) {
        if (Encode.isBig5(bytes)) {
            return decodeString(bytes, "BIG5");
        }
        return null;
    }

    // returns null without a byte order mark in the first bytes, otherwise the bytes from the mark on
    private static byte[] stripBom(byte[] bytes) {
        boolean isUtf16;
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // Only pairs starting at index 0 and 1 are tested. With fewer than two bytes the limit is
        // 0 and the result is null. Signed bytes are widened to 0..255 before being compared with
        // FF FE and FE FF.
        int limit = Math.min(bytes.length - 1, 2);
        int i = 0;
        while (true) {
            isUtf16 = true;
            if (i >= limit) {
                isUtf16 = false;
                break;
            }
            int byteA = bytes[i];
            int nextIndex = i + 1;
            int byteB = bytes[nextIndex];
            if (byteA < 0) {
                byteA += 256;
            }
            if (byteB < 0) {
                byteB += 256;
            }
            if (byteA == 255 && byteB == 254) {
                break;
            } else if (byteA == 254 && byteB == 255) {
                break;
            } else {
                i = nextIndex;
            }
        }
        if (!isUtf16) {
            return null;
        }
        // A mark at index 0 returns the input array itself. A mark at index 1 drops the single
        // leading byte, so {00, FF, FE, 41, 00} becomes {FF, FE, 41, 00}.
        if (i <= 0) {
            return bytes;
        }
        byte[] stripped = new byte[bytes.length - i];
        System.arraycopy(bytes, i, stripped, 0, stripped.length);
        return stripped;
    }

    /**
     * A fresh decoder reports malformed or unmappable input by throwing, so any invalid sequence
     * gives false.
     */
    private static boolean isValidUtf8(byte[] bytes) {
        try {
            Charset.availableCharsets().get("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /**
     * True only when the trimmed UTF-8 round trip has a byte length that is a nonzero multiple of
     * three and each checked prefix of i*3 bytes decodes to exactly i characters, as text made of
     * three-byte characters does. Example: abc passes the length test with 3 bytes, but its 3-byte
     * prefix at i=1 decodes to 3 characters, so the result is false.
     */
    private static boolean looksLikeUtf8(byte[] bytes) {
        String trim;
        boolean isUtf8;
        byte[] trimmedBytes = null;
        try {
            trimmedBytes = new String(bytes, "utf-8").trim().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (trimmedBytes == null || trimmedBytes.length % 3 != 0 || trimmedBytes.length < 3) {
            return false;
        }
        byte[][] data = new byte[bytes.length / 3][];
        String[] strArr = new String[bytes.length / 3];
        try {
            trim = new String(bytes, "utf-8").trim();
            isUtf8 = true;
        } catch (UnsupportedEncodingException e2) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e3) {
            return true;
        }
        try {
            for (int i = 0; i < trim.length(); i++) {
                // Prefixes run from 0 bytes up to (characters - 1) * 3 bytes. Indexing past data
                // or trimmedBytes leaves the loop through the catch with the flag as it stands.
                data[i] = new byte[i * 3];
                for (int j = 0; j < data[i].length; j++) {
                    data[i][j] = trimmedBytes[j];
                }
                strArr[i] = new String(data[i], "utf-8");
                if (strArr[i].length() != i) {
                    isUtf8 = false;
                }
            }
        } catch (UnsupportedEncodingException e4) {
            return false;
        } catch (ArrayIndexOutOfBoundsException e5) {
            return isUtf8;
        }
        return isUtf8;
    }
}
