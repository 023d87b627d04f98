/*
 * Maps any color to one of a fixed palette of card colors chosen by hue. getCardColor converts the
 * color to HSV, truncates the hue to whole degrees and returns the color of the hue range that
 * contains it. A hue that truncates to 0 (grays, black, white, or hues below one degree) gets one
 * of two grays picked by saturation. The range table is built once in the static initializer and
 * shared by every caller.
 */
package com.tencent.qqmusicwatch.homepage.home;

import android.graphics.Color;
import android.util.Range;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PlayCardColorManager {
    @NotNull
    public static final PlayCardColorManager INSTANCE = new PlayCardColorManager();

    /** Card colors keyed by hue ranges in degrees. */
    @NotNull
    public static final Map<Range<Integer>, Integer> colorRanges;

    static {
        // Insertion order is kept, so the lookup scans ranges in ascending hue. android.util.Range
        // is inclusive at both ends, and these ranges run from 1 to 360 without gaps or overlaps,
        // so each whole hue from 1 to 359 matches exactly one entry.
        Map<Range<Integer>, Integer> map = new LinkedHashMap<>();
        map.put(new Range<>(1, 16), Color.parseColor("#FC857E"));
        map.put(new Range<>(17, 25), Color.parseColor("#F8936A"));
        map.put(new Range<>(26, 34), Color.parseColor("#F29F61"));
        map.put(new Range<>(35, 45), Color.parseColor("#F4B257"));
        map.put(new Range<>(46, 57), Color.parseColor("#E5BF45"));
        map.put(new Range<>(58, 69), Color.parseColor("#CECA4D"));
        map.put(new Range<>(70, 81), Color.parseColor("#AEC631"));
        map.put(new Range<>(82, 94), Color.parseColor("#A2C862"));
        map.put(new Range<>(95, 109), Color.parseColor("#8ACB5C"));
        map.put(new Range<>(110, 130), Color.parseColor("#78D067"));
        map.put(new Range<>(131, 144), Color.parseColor("#62C875"));
        map.put(new Range<>(145, 158), Color.parseColor("#44CE7D"));
        map.put(new Range<>(159, 172), Color.parseColor("#56D3A8"));
        map.put(new Range<>(173, 191), Color.parseColor("#5AD1C3"));
        map.put(new Range<>(192, 202), Color.parseColor("#5AC2DB"));
        map.put(new Range<>(203, 214), Color.parseColor("#85C5EE"));
        map.put(new Range<>(215, 227), Color.parseColor("#8DB7F3"));
        map.put(new Range<>(228, 260), Color.parseColor("#95A7F0"));
        map.put(new Range<>(261, 271), Color.parseColor("#C6A7FE"));
        map.put(new Range<>(272, 281), Color.parseColor("#CDA1F4"));
        map.put(new Range<>(282, 298), Color.parseColor("#DC9DF6"));
        map.put(new Range<>(299, 312), Color.parseColor("#E992ED"));
        map.put(new Range<>(313, 325), Color.parseColor("#FA97E4"));
        map.put(new Range<>(326, 338), Color.parseColor("#F8A8D5"));
        map.put(new Range<>(339, 354), Color.parseColor("#FFA2C2"));
        map.put(new Range<>(355, 360), Color.parseColor("#FE9AA2"));
        colorRanges = map;
    }

    public PlayCardColorManager() {
    }

    @NotNull
    public final Map<Range<Integer>, Integer> getColorRanges() {
        return colorRanges;
    }

    @Nullable
    public final Integer getCardColor(@Nullable Integer color) {
        if (color != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            final float hue = hsv[0];
            final float saturation = hsv[1];
            // Android gives hue in [0, 360), and the cast truncates: a hue of 16.9 becomes 16 and
            // falls in 1 to 16, while 17.0 falls in 17 to 25.
            final int hueInteger = (int) hue;
            // Example: a pure gray has hue 0 and saturation 0, and since 0 is below 0.7 the
            // lighter-listed first gray is returned.
            if (hueInteger != 0) {
                // First hue range containing the color's hue
                Iterator<Map.Entry<Range<Integer>, Integer>> iterator = colorRanges.entrySet().iterator();
                Map.Entry<Range<Integer>, Integer> match = null;
                while (iterator.hasNext()) {
                    Map.Entry<Range<Integer>, Integer> entry = iterator.next();
                    if (entry.getKey().contains(hueInteger)) {
                        match = entry;
                        break;
                    }
                }
                // Because the ranges cover every hue from 1 to 359, a match is found for any
                // nonzero truncated hue.
                return match != null ? match.getValue() : null;
            } else {
                // No hue: pick a gray depending on saturation
                return saturation < 0.7D ? Color.parseColor("#8C8C8C") : Color.parseColor("#B3B3B3");
            }
        } else {
            return null;
        }
    }
}
