package com.tencent.qqmusic.component.id3parser.encode;

import com.ibm.icu.text.Transliterator;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Byte checks for the Chinese encodings a tag may use, and a normal form (simplified Chinese) so
 * GBK and Big5 readings can be compared with a file name.
 */
public final class Encode {
    private static Transliterator toSimplified;

    private Encode() {
    }

    /** Every byte is ASCII or part of a two-byte Big5 character (lead 81-FE, trail 40-7E or A1-FE). */
    public static boolean isBig5(byte[] data) {
        return isDoubleByte(data, t -> (t >= 0x40 && t <= 0x7e) || (t >= 0xa1 && t <= 0xfe));
    }

    /** Every byte is ASCII or part of a two-byte GBK character (lead 81-FE, trail 40-FE but not 7F). */
    public static boolean isGbk(byte[] data) {
        return isDoubleByte(data, t -> t >= 0x40 && t != 0x7f && t != 0xff);
    }

    /** Every byte is ASCII or a lead byte 81-FE followed by a trail byte that the charset accepts. */
    private static boolean isDoubleByte(byte[] data, java.util.function.IntPredicate trailOk) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            if (b < 0x80) {
                continue;
            }
            if (b == 0x80 || b == 0xff || i + 1 >= data.length || !trailOk.test(data[++i] & 0xff)) {
                return false;
            }
        }
        return true;
    }

    /** The bytes are well-formed UTF-8. */
    public static boolean isUtf8(byte[] data) {
        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /** The text with traditional Chinese characters turned into simplified ones. */
    public static synchronized String normalize(String text) {
        if (text == null) {
            return null;
        }
        if (toSimplified == null) {
            toSimplified = Transliterator.getInstance("Traditional-Simplified");
        }
        return toSimplified.transliterate(text);
    }
}
