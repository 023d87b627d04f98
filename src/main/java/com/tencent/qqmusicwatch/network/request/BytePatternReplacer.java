/*
 * Replaces occurrences of byte patterns in a byte array with their matching replacement bytes.
 * String targets and replacements are turned into bytes with the platform default charset.
 * findMatches then lists match positions in one scan, and replaceAll sizes a new array from those
 * matches and copies unmatched runs and replacements into it in order. When nothing matches or the
 * arguments are unusable, the input array itself is returned, not a copy.
 */
package com.tencent.qqmusicwatch.network.request;

import java.util.ArrayList;

public final class BytePatternReplacer {
    static final class Match {
        public final int position;
        public final int patternIndex;

        public Match(final int position, final int patternIndex) {
            this.position = position;
            this.patternIndex = patternIndex;
        }
    }

    /**
     * Scans data once, keeping for each pattern how many of its leading bytes end at the current
     * byte; null or empty patterns are skipped. Returns matches in ascending position order, or
     * null when there are none. Example: data "abab" with pattern "ab" gives matches at 0 and 2.
     */
    private static ArrayList<Match> findMatches(final byte[] data, final byte[][] patterns) {
        final int[] progress = new int[patterns.length];
        ArrayList<Match> list = null;
        for (int i = 0; i < data.length; ++i) {
            for (int j = 0; j < progress.length; ++j) {
                if (patterns[j] != null && patterns[j].length > 0) {
                    if (data[i] == patterns[j][progress[j]]) {
                        ++progress[j];
                        if (progress[j] >= patterns[j].length) {
                            if (list == null) {
                                list = new ArrayList<Match>();
                            }
                            list.add(new Match(i - patterns[j].length + 1, j));
                            // a full match restarts the search for every pattern
                            for (int k = 0; k < progress.length; ++k) {
                                progress[k] = 0;
                            }
                            // Leaving the pattern loop here means that when two patterns complete
                            // at the same byte only the lower index is recorded, and recorded
                            // matches never overlap.
                            break;
                        }
                    }
                    else {
                        // On a mismatch the progress falls back to the longest still-valid prefix
                        // rather than to zero, so an occurrence that began inside the partial
                        // match is still found.
                        progress[j] = restartProgress(data, i, patterns[j], progress[j]);
                    }
                }
            }
        }
        return list;
    }

    // Longest leading part of pattern, at most matched bytes long, that ends at data[end].
    private static int restartProgress(final byte[] data, final int end, final byte[] pattern, final int matched) {
        // Tries the longest candidate first; the previous matched bytes end at data[end-1], so
        // end-k+1 is never negative. Example: pattern "aab" after "aa" meets another 'a': k=2
        // compares "aa" with the last two bytes and returns 2.
        for (int k = matched; k > 0; --k) {
            boolean equal = true;
            for (int m = 0; m < k && equal; ++m) {
                equal = pattern[m] == data[end - k + 1 + m];
            }
            if (equal) {
                return k;
            }
        }
        return 0;
    }

    private static byte[] replaceInString(final String text, final String[] targets, final String[] replacements) {
        if (text == null) {
            return null;
        }
        return replace(text.getBytes(), targets, replacements);
    }

    public static byte[] replace(final byte[] data, final String[] targets, final String[] replacements) {
        if (data == null) {
            return null;
        }
        if (targets == null || replacements == null || targets.length != replacements.length || targets.length == 0) {
            return data;
        }
        final byte[][] targetBytes = new byte[targets.length][];
        for (int i = 0; i < targetBytes.length; ++i) {
            // A null target becomes a null pattern, which findMatches skips, so it never matches.
            targetBytes[i] = ((targets[i] == null) ? null : targets[i].getBytes());
        }
        final byte[][] replacementBytes = new byte[replacements.length][];
        for (int j = 0; j < replacementBytes.length; ++j) {
            replacementBytes[j] = ((replacements[j] == null) ? null : replacements[j].getBytes());
        }
        return replaceAll(data, targetBytes, replacementBytes);
    }

    private static byte[] replaceAll(final byte[] data, final byte[][] targets, final byte[][] replacements) {
        if (data == null) {
            return null;
        }
        if (targets.length != replacements.length) {
            return data;
        }
        if (targets.length == 0) {
            return data;
        }
        final ArrayList<Match> matches = findMatches(data, targets);
        if (matches == null || matches.size() == 0) {
            return data;
        }
        // Output length is the input length plus, per match, the replacement length minus the
        // target length, with a null replacement counted as zero. Example: "xaby" with target "ab"
        // and replacement "Q" gives 4 + 1 - 2 = 3.
        int length = data.length;
        for (int i = 0; i < matches.size(); ++i) {
            final int patternIndex = matches.get(i).patternIndex;
            final int targetLength = (targets[patternIndex] == null) ? 0 : targets[patternIndex].length;
            length += ((replacements[patternIndex] == null) ? 0 : replacements[patternIndex].length) - targetLength;
        }
        final byte[] result = new byte[length];
        int sourcePos = 0;
        int destPos = 0;
        for (int j = 0; j < matches.size(); ++j) {
            final Match match = matches.get(j);
            if (replacements[match.patternIndex] == null) {
                // A null replacement is swapped for an empty array in the passed-in array, so that
                // match is simply deleted.
                replacements[match.patternIndex] = new byte[0];
            }
            // Copies the bytes between the previous match end and this match; this relies on
            // matches being sorted and non-overlapping. In the example, "x" is copied, "Q" is
            // inserted and sourcePos moves to 3.
            System.arraycopy(data, sourcePos, result, destPos, match.position - sourcePos);
            final int insertPos = destPos + (match.position - sourcePos);
            final int targetLength = (targets[match.patternIndex] == null) ? 0 : targets[match.patternIndex].length;
            System.arraycopy(replacements[match.patternIndex], 0, result, insertPos, replacements[match.patternIndex].length);
            destPos = insertPos + replacements[match.patternIndex].length;
            sourcePos = targetLength + match.position;
        }
        // Copies the tail after the last match, "y" in the example, giving "xQy".
        System.arraycopy(data, sourcePos, result, destPos, data.length - sourcePos);
        matches.clear();
        return result;
    }
}
