/*
 * Produces random span and trace ids as lowercase hex strings: one random long for a span and two
 * for a trace, each formatted through OtelEncodingUtils.encodeLong. The generate methods never
 * return the all-zero invalid ids.
 */
package com.tencent.qqmusic.insight.utils;

import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class RandomIdGenerator implements IdGenerator {
    public static final long ZERO_LONG = 0;
    public static final int TRACE_ID_BYTES = 16;
    public static final int SPAN_ID_BYTES = 8;

    @NotNull
    public static final String INVALID_SPAN_ID = "0000000000000000";
    @NotNull
    public static final String INVALID_TRACE_ID = "00000000000000000000000000000000";

    @NotNull
    public static final RandomIdGenerator INSTANCE = new RandomIdGenerator();

    @NotNull
    @Override
    public String generateSpanId() {
        long id;
        // Draws again while the value is zero, so the result is never INVALID_SPAN_ID.
        do {
            id = Random.Default.nextLong();
        } while (id == ZERO_LONG);
        return formatSpanId(id);
    }

    @NotNull
    @Override
    public String generateTraceId() {
        // The high half may be zero. Keeping the low half nonzero is enough to avoid the all-zero
        // trace id.
        long idHi = Random.Default.nextLong();
        long idLo;
        do {
            idLo = Random.Default.nextLong();
        } while (idLo == ZERO_LONG);
        return formatTraceId(idHi, idLo);
    }

    public final String formatSpanId(long id) {
        if (id == ZERO_LONG) {
            return INVALID_SPAN_ID;
        }
        char[] chars = new char[2 * SPAN_ID_BYTES];
        OtelEncodingUtils.encodeLong(id,chars,0);
        return new String(chars,0, 2 * SPAN_ID_BYTES);
    }

    public final String formatTraceId(long idHi, long idLo) {
        if (idHi == ZERO_LONG && idLo == ZERO_LONG) {
            return INVALID_TRACE_ID;
        }
        char[] chars = new char[2 * TRACE_ID_BYTES];
        OtelEncodingUtils.encodeLong(idHi,chars,0);
        // The low half starts at offset 16, right after the high half's 16 characters, giving 32
        // characters in all.
        OtelEncodingUtils.encodeLong(idLo,chars,2 * SPAN_ID_BYTES);
        return new String(chars,0, 2 * TRACE_ID_BYTES);
    }


}
