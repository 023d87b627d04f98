/*
 * Replaces non-overlapping occurrences of several byte patterns in a byte array with the matching
 * replacement bytes. findMatches scans the source once, keeping a match count for each pattern and
 * using fallback on a mismatch to keep the longest prefix that can still complete. When a pattern
 * completes, it wins, every count resets, and a Match records where it starts. replaceMatches then
 * sizes the output from those matches and copies the unmatched spans and the replacements in
 * order. The public replace turns String patterns and replacements into bytes with the platform
 * default charset, and returns the input unchanged when the arguments cannot be used.
 */
package com.tencent.qqmusicwatch.utils;

import java.util.ArrayList;

public final class ByteReplacer {

    /**
     * Returns the matches in ascending start order with no overlaps, or null when nothing matched;
     * replaceMatches copies spans left to right and depends on that order.
     */
    private static ArrayList<Match> findMatches(byte[] source, byte[][] patterns) {
        ArrayList<Match> matches = null;
        // patternIndex[i] counts how many leading bytes of patterns[i] end at the current source
        // byte.
        int[] patternIndex = new int[patterns.length];
        for (int c = 0; c < source.length; c++) {
            for (int i = 0; i < patternIndex.length; i++) {
                // A null or empty pattern never matches, so its replacement is never used.
                if (patterns[i] == null || patterns[i].length < 1)
                    continue;
                // Search for pattern
                if (source[c] == patterns[i][patternIndex[i]]) {
                    patternIndex[i]++;
                    if (patternIndex[i] >= patterns[i].length) {
                        // Match Found
                        if (matches == null) {
                            matches = new ArrayList<ByteReplacer.Match>();
                        }
                        // The start is the end index minus the length plus one: a 3-byte pattern
                        // that completes at c = 5 began at 3.
                        matches.add(new Match((c - patterns[i].length) + 1, i));
                        // Resetting every count means the next match must begin after this one,
                        // and the break means later patterns in the array are not tried on this
                        // byte.
                        for (int j = 0; j < patternIndex.length; j++)
                            patternIndex[j] = 0;
                        break;
                    }
                } else {
                    patternIndex[i] = fallback(patterns[i], patternIndex[i], source[c]);
                }
            }
        }
        return matches;
    }

    /**
     * Length of the longest pattern prefix that ends at byte b, given that the first matched bytes
     * of the pattern matched just before b and b did not continue them.
     */
    private static int fallback(byte[] pattern, int matched, byte b) {
        // Tries candidate lengths from longest to shortest: k fits when b equals pattern[k-1] and
        // the first k-1 bytes equal the last k-1 matched bytes. For pattern "aab" with matched 2
        // and b 'a', k = 2 fits, since "aa" followed by 'a' still ends in "aa".
        for (int k = matched; k > 0; k--) {
            if (pattern[k - 1] != b)
                continue;
            boolean ok = true;
            for (int m = 0; m < k - 1; m++) {
                if (pattern[m] != pattern[matched - k + 1 + m]) {
                    ok = false;
                    break;
                }
            }
            if (ok)
                return k;
        }
        return 0;
    }

    private static byte[] replace(String source, String[] patterns, String[] replacements) {
        if (source == null)
            return null;
        // String input is encoded with the platform default charset, the same one used for
        // patterns and replacements.
        return replace(source.getBytes(), patterns, replacements);
    }

    public static byte[] replace(byte[] source, String[] patterns, String[] replacements) {
        if (source == null) {
            return null;
        }
        // Null arrays, arrays of different lengths or an empty pattern list return the same source
        // array, not a copy.
        if (patterns == null || replacements == null) {
            return source;
        }
        if (patterns.length != replacements.length || patterns.length == 0) {
            return source;
        }
        byte[][] patternBytes = new byte[patterns.length][];
        for (int i = 0; i < patternBytes.length; i++)
            patternBytes[i] = patterns[i] == null ? null : patterns[i].getBytes();
        byte[][] replaceBytes = new byte[replacements.length][];
        for (int i = 0; i < replaceBytes.length; i++)
            replaceBytes[i] = replacements[i] == null ? null : replacements[i].getBytes();
        return replaceMatches(source, patternBytes, replaceBytes);
    }

    private static byte[] replaceMatches(byte[] source, byte[][] patterns, byte[][] replacement) {
        if (source == null)
            return null;
        if (patterns.length != replacement.length || patterns.length == 0)
            return source;
        ArrayList<Match> matches = findMatches(source, patterns);
        if (matches == null || matches.size() == 0)
            return source;
        // Each match changes the length by the replacement length minus the pattern length: a
        // 10-byte source with one "ab" replaced by "xyz" gives 11.
        int targetLen = source.length;
        for (int i = 0; i < matches.size(); i++) {
            int patInd = matches.get(i).patternIndex;
            targetLen += (replacement[patInd] == null ? 0 : replacement[patInd].length) - (patterns[patInd] == null ? 0 : patterns[patInd].length);
        }
        byte[] target = new byte[targetLen];
        int srcPos = 0, dstPos = 0;
        for (int i = 0; i < matches.size(); i++) {
            Match match = matches.get(i);
            // A null replacement deletes the match; the empty array is written back into the
            // replacement array so that arraycopy gets a non-null source.
            if (replacement[match.patternIndex] == null)
                replacement[match.patternIndex] = new byte[0];
            // Copies the gap before the match, moves srcPos past the pattern, then writes the
            // replacement.
            System.arraycopy(source, srcPos, target, dstPos, match.position - srcPos);
            dstPos += match.position - srcPos;
            srcPos += (match.position - srcPos) + (patterns[match.patternIndex] == null ? 0 : patterns[match.patternIndex].length);
            System.arraycopy(replacement[match.patternIndex], 0, target, dstPos, replacement[match.patternIndex].length);
            dstPos += replacement[match.patternIndex].length;
        }
        // Copies whatever follows the last match, or nothing if the last match ends the source.
        System.arraycopy(source, srcPos, target, dstPos, source.length - srcPos);
        matches.clear();
        return target;
    }

    /**
     * position is the match's start offset in the source; patternIndex picks both the pattern and
     * its replacement.
     */
    static final class Match {
        public final int position;
        public final int patternIndex;

        public Match(int position, int patternIndex) {
            this.position = position;
            this.patternIndex = patternIndex;
        }
    }

}
