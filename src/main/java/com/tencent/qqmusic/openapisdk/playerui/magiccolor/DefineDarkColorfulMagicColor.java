/*
 * Maps one input color to a fixed pair of preset color ints by its HSV position. The color is
 * split into hue, saturation and value. A low saturation or a low value selects one neutral pair;
 * otherwise the whole-degree hue picks one of 25 contiguous hue bins, each with its own hard-coded
 * pair. Both strings of the chosen pair are passed through PlayerDefineMagicColorUtils.parseColor
 * on every call, and the class keeps no fields, so each call depends only on its argument.
 */
package com.tencent.qqmusic.openapisdk.playerui.magiccolor;

import android.graphics.Color;

import com.tencent.qqmusic.openapisdk.playerui.utils.PlayerDefineMagicColorUtils;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Has no state, so repeated calls with the same color build equal pairs.
 */
public final class DefineDarkColorfulMagicColor implements IDefineMagicColor {

    /**
     * Never returns null, because every branch, including the final else, assigns magicColors
     * before the return.
     */
    @NotNull
    @Override
    public Pair<Integer, Integer> getMagicColors(int color) {

        // colorToHSV writes the hue in degrees to index 0 and saturation and value as fractions
        // from 0 to 1 to indices 1 and 2; it works from the red, green and blue components, so
        // alpha never affects the pair chosen.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float s = hsv[1];
        float v = hsv[2];


        // Left unassigned here; Java's definite-assignment rule is satisfied only because the
        // if/else chain below ends in a plain else.
        Pair<Integer, Integer> magicColors;

        // This test runs before any hue lookup, so a strongly tinted but very dark color still
        // gets the neutral pair. Example: 0xFF1E0000 has red 30 and no green or blue, so v =
        // 30/255 ≈ 0.118, which is at most 0.12. Any color whose largest channel is 30 or less
        // lands here, and so does a mid gray such as 0xFF808080, whose s is 0.
        if (s <= 0.12F || v <= 0.12F) { // 若为灰度
            magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#4A4A4A"),
                    PlayerDefineMagicColorUtils.INSTANCE.parseColor("#666666"));
        } else {
            // 按色相区间取色
            int h = (int) hsv[0];

            // h is the hue truncated to a whole degree, so 10.9 becomes 10 and matches here. The
            // bins are half-open and follow each other without gap or overlap from 0 to 360, so at
            // most one branch matches. Example: 0xFF3366CC has r 51, g 102, b 204, which gives v
            // 0.8, s 0.75 and hue 240 + 60 × (51 − 102) / 153 = 220, so it takes the 201..220
            // branch.
            if (h >= 0 && h < 11) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#701914"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#A62821"));

            } else if (11 <= h && h < 21) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#752B12"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#B3461B"));

            } else if (21 <= h && h < 31) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#8F4914"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#CD6718"));

            } else if (31 <= h && h < 41) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#B37115"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#EB9723"));

            } else if (41 <= h && h < 53) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#A68929"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#E6C045"));

            } else if (53 <= h && h < 64) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#999517"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#D1CB15"));

            } else if (64 <= h && h < 76) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6B7D12"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#97AD25"));

            } else if (76 <= h && h < 89) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#567D13"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#75AD15"));

            } else if (89 <= h && h < 101) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#36720B"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#50A116"));

            } else if (101 <= h && h < 122) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#1A690A"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#25940F"));

            } else if (122 <= h && h < 137) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#0B6B1C"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#139E2C"));

            } else if (137 <= h && h < 153) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#0E7338"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#19A553"));

            } else if (153 <= h && h < 166) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#106E4D"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#0F9969"));

            } else if (166 <= h && h < 181) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#1B7069"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#129989"));

            } else if (181 <= h && h < 201) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#025D74"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#08809E"));

            } else if (201 <= h && h < 221) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#0F4694"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#145EC7"));

            } else if (221 <= h && h < 257) {
                // This bin spans 36 whole degrees (221 to 256), the widest in the table, so any
                // hue change inside that span keeps the same pair.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#242D87"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#313DC4"));

            } else if (257 <= h && h < 266) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#4819A1"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#561BC2"));

            } else if (266 <= h && h < 279) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#562085"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6214A6"));

            } else if (279 <= h && h < 291) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#66237D"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#8635A6"));

            } else if (291 <= h && h < 306) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#721775"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#99279D"));

            } else if (306 <= h && h < 322) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#731B60"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#9E2884"));

            } else if (322 <= h && h < 335) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#73174B"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#9E276A"));

            } else if (335 <= h && h < 348) {
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#751535"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#991E48"));

            } else if (348 <= h && h < 361) {
                // The upper bound of 361 keeps an integer hue of exactly 360 in this bin instead
                // of the final else.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#6B181F"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#9A232E"));

            } else {
                // Reached only when h is outside 0..360; it reuses the neutral pair, so the result
                // is still a valid pair.
                magicColors = new Pair<>(PlayerDefineMagicColorUtils.INSTANCE.parseColor("#4A4A4A"),
                        PlayerDefineMagicColorUtils.INSTANCE.parseColor("#666666"));
            }
        }

        return magicColors;
    }
}
