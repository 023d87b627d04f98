/*
 * Maps one input color to a fixed pair of preset color ints by its HSV position. It uses the same
 * neutral test and the same 25 hue boundaries as DefineDarkColorfulMagicColor, so any input color
 * falls in the matching bin of both classes, and only the returned strings differ. Low saturation
 * or low value gives one neutral pair. Otherwise the whole-degree hue selects a bin whose two
 * hard-coded strings are parsed through PlayerDefineMagicColorUtils.parseColor on each call, with
 * nothing cached between calls.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor;

import android.graphics.Color;

import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerDefineMagicColorUtils;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields, so the pair depends only on the color passed in.
 */
public final class DefineLitheColorfulMagicColor implements IDefineMagicColor {

    /**
     * Every path assigns magicColors, including the final else, so the method never returns null
     * and callers need no empty case.
     */
    @NotNull
    @Override
    public Pair<Integer, Integer> getMagicColors(int color) {

        // After this call hsv[0] is the hue in degrees, while hsv[1] and hsv[2] are saturation and
        // value from 0 to 1; alpha plays no part.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float s = hsv[1];
        float v = hsv[2];


        // Unassigned at declaration; the trailing else below is what lets Java accept the return.
        Pair<Integer, Integer> magicColors;

        // Either condition is enough, so a pale but bright tint also counts as gray. Example:
        // 0xFFFFE6E6 has r 255 and g and b 230, so v is 1 but s = 25/255 ≈ 0.098, which is at most
        // 0.12, and the neutral pair is returned. A value limit of 0.12 means any color whose
        // largest channel is 30 or less also ends here.
        if (s <= 0.12F || v <= 0.12F) { // 若为灰度
            magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6E6E73"),
                    PlayerDefineMagicColorUtils.INSTANCE.parseColor("#8F8F94"));
        } else {
            // The cast truncates, and the hue is never negative, so this is the floor: 52.7
            // becomes 52 and stays in the 41..52 bin, while 53.0 moves to the next one.
            int h = (int) hsv[0];

            // Bin bounds are whole degrees and half-open, so each integer h from 0 to 360 matches
            // exactly one branch.
            if (h >= 0 && h < 11) { // #E05851 ～ #F56A62
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#E05851"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F56A62"));

            } else if (11 <= h && h < 21) { //  #E67649 ～ #F38C63
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#E67649"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F38C63"));

            } else if (21 <= h && h < 31) { //  #DB823D ～ #F09C5B
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#DB823D"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F09C5B"));

            } else if (31 <= h && h < 41) { //  #EB9F34 ～ #F2B561
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#EB9F34"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F2B561"));

            } else if (41 <= h && h < 53) { // #D9B645 ～ #EBCC6A
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#D9B645"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#EBCC6A"));

            } else if (53 <= h && h < 64) { // #C7C450 ～ #DBD760
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#C7C450"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#DBD760"));

            } else if (64 <= h && h < 76) { // #A9BA4E ～ #C2D466
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#A9BA4E"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#C2D466"));

            } else if (76 <= h && h < 89) { // #97C744 ～ #B5E06C
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#97C744"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#B5E06C"));

            } else if (89 <= h && h < 101) { // #77C540 ～ #9AD96C
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#77C540"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#9AD96C"));

            } else if (101 <= h && h < 122) { // #5EB64D ～ #83D173
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#5EB64D"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#83D173"));

            } else if (122 <= h && h < 137) { // #4EBA62 ～ #74D486
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#4EBA62"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#74D486"));

            } else if (137 <= h && h < 153) { // #3FB370 ～ #6ECC95
                // Example: 0xFF20C060 has r 32, g 192, b 96. With green largest, the hue is 120 +
                // 60 × (96 − 32) / 160 = 144, s = 160/192 ≈ 0.83 and v = 192/255 ≈ 0.75. That
                // passes the neutral test and lands in this 137..152 bin.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#3FB370"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6ECC95"));

            } else if (153 <= h && h < 166) { // #2EB786 ～ #52CCA1
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#2EB786"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#52CCA1"));

            } else if (166 <= h && h < 181) { // #34AD9F ～ #45C8B8
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#34AD9F"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#45C8B8"));

            } else if (181 <= h && h < 201) { // #339DB8 ～ #2CB6D9
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#339DB8"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#2CB6D9"));

            } else if (201 <= h && h < 221) { // #4780D1 ～ #5792E6
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#4780D1"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#5792E6"));

            } else if (221 <= h && h < 257) { // #656FE6 ～ #7680F5
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#656FE6"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#7680F5"));

            } else if (257 <= h && h < 266) { // #8050D9 ～ #9567EB
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#8050D9"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#9567EB"));

            } else if (266 <= h && h < 279) { // #A05CDB ～ #B571F0
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#A05CDB"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#B571F0"));

            } else if (279 <= h && h < 291) { // #B85EDB ～ #C76EEB
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#B85EDB"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#C76EEB"));

            } else if (291 <= h && h < 306) { // #C158C4 ～ #D769DB
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#C158C4"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#D769DB"));

            } else if (306 <= h && h < 322) { // #C757AE ～ #E06CC7
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#C757AE"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#E06CC7"));

            } else if (322 <= h && h < 335) { // #D9529E ～ #F56EBA
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#D9529E"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F56EBA"));

            } else if (335 <= h && h < 348) { // #DB5885 ～ #F26B99
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#DB5885"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F26B99"));

            } else if (348 <= h && h < 361) { // #D95762 ～ #F3616F
                // The bound 361 keeps an integer hue of 360 here instead of the fallback.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#D95762"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#F3616F"));

            } else {
                // Only an h outside 0..360 gets here; it returns the same neutral pair as the
                // low-saturation case.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6E6E73"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#8F8F94"));
            }
        }

        // The first element is the first string of the chosen branch and the second is the second
        // string.
        return magicColors;
    }
}
