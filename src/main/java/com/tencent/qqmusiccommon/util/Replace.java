/*
 * Replaces occurrences of several byte patterns at once. Strings are turned into bytes with the
 * platform default charset. findMatches scans the source once for non-overlapping matches, and
 * replaceMatches sizes the output from those matches, then copies the untouched gaps and the
 * replacement bytes in order. Invalid arguments, such as arrays of mismatched length, return the
 * input unchanged rather than throwing.
 */
package com.tencent.qqmusiccommon.util;

import java.util.ArrayList;

/**
 * All work: Replace specify string with other string.
 * replace the bytes with specify string.
 */
public class Replace {

    public static class Point {
        /**
         * Index in the source of the match's first byte.
         */
        public final int position;
        public final int patternIndex; // the index of matched pattern(so-called which string), used to replace and count bytes.

        public Point(int pos, int idx) {
            this.position = pos;
            this.patternIndex = idx;
        }
    }

    public static byte[] replaceInString(String string, String[] from, String[] to) {
        if (string == null) {
            return null;
        }
        byte[] src = string.getBytes();
        return replaceInBytes(src, from, to);
    }

    public static byte[] replaceInBytes(byte[] src, String[] from, String[] to) {
        if (src == null) {
            return null;
        }
        // Null or unequal-length pattern arrays, or empty ones, return the original array itself,
        // not a copy.
        if (from == null || to == null) {
            return src;
        }
        if (from.length != to.length) {
            return src;
        }
        if (from.length == 0) {
            return src;
        }
        byte[][] match = new byte[from.length][];
        byte[][] replace = new byte[to.length][];
        for (int i = 0; i < match.length; ++i) {
            match[i] = from[i] == null ? null : from[i].getBytes();
        }
        for (int i = 0; i < replace.length; ++i) {
            replace[i] = to[i] == null ? null : to[i].getBytes();
        }
        return replaceMatches(src, match, replace);
    }

    /**
     * Returns null, not an empty list, when nothing matches, and null or empty patterns never
     * match. Each pattern keeps a progress counter. A full match records its start and resets
     * every counter, so matches never overlap, and the lowest pattern index completing at a byte
     * wins. Example: src "aab", pattern "ab": the second 'a' fails against 'b' but restarts
     * progress at 1, and the 'b' completes a match at position 1.
     */
    public static ArrayList<Point> findMatches(byte[] src, byte[][] pattern) {
        ArrayList<Point> ret = null;
        int[] progresses = new int[pattern.length];
        for (int i = 0; i < src.length; ++i) {
            for (int j = 0; j < pattern.length; ++j) {
                byte[] p = pattern[j];
                if (p == null || p.length <= 0) {
                    continue;
                }
                if (src[i] == p[progresses[j]]) {
                    progresses[j]++;
                    if (progresses[j] >= p.length) {
                        if (ret == null) {
                            ret = new ArrayList<Point>();
                        }
                        ret.add(new Point(i - pattern[j].length + 1, j));
                        for (int k = 0; k < pattern.length; ++k) {
                            progresses[k] = 0;
                        }
                        break;
                    }
                } else {
                    progresses[j] = src[i] == p[0] ? 1 : 0;
                }
            }
        }
        return ret;
    }

    public static byte[] replaceMatches(byte[] src, byte[][] from, byte[][] to) {
        if (src == null) {
            return null;
        }
        if (from == null || to == null) {
            return src;
        }
        if (from.length != to.length) {
            return src;
        }
        if (from.length == 0) {
            return src;
        }
        ArrayList<Point> match = findMatches(src, from);
        if (match == null) {
            return src;
        }
        if (match.size() == 0) {
            return src;
        }
        // Each match subtracts its pattern length and adds its replacement length; for a 10-byte
        // source with one "ab" replaced by "xyz", 10 - 2 + 3 gives 11.
        int resultLength = src.length;
        for (int i = 0; i < match.size(); ++i) {
            Point p = (Point) match.get(i);
            resultLength -= (from[p.patternIndex] == null ? 0 : from[p.patternIndex].length);
            resultLength += (to[p.patternIndex] == null ? 0 : to[p.patternIndex].length);
        }
        byte[] ret = new byte[resultLength];
        int srcPos = 0;
        int desPos = 0;
        for (int i = 0; i < match.size(); ++i) {
            Point p = (Point) match.get(i);
            // A null replacement deletes the match; the empty array is written into the caller's
            // to array.
            if (to[p.patternIndex] == null) {
                to[p.patternIndex] = new byte[0];
            }
            System.arraycopy(src, srcPos, ret, desPos, p.position - srcPos);
            desPos += p.position - srcPos;
            System.arraycopy(to[p.patternIndex], 0, ret, desPos, to[p.patternIndex].length);
            desPos += to[p.patternIndex].length;
            srcPos = p.position + (from[p.patternIndex] == null ? 0 : from[p.patternIndex].length);
        }
        System.arraycopy(src, srcPos, ret, desPos, src.length - srcPos);
        match.clear();
        return ret;
    }
}
