package com.tencent.qqmusic.innovation.common.util;

import java.util.ArrayList;

/**
 * Replaces byte patterns in byte arrays, where pattern i is always replaced by replacement i.
 */
public final class ByteArrayReplacer {

    /**
     * data structure to hold matched pattern occurrence
     */
    static final class Match {
        /**
         * Offset of the first matched byte in the searched data.
         */
        public final int start;
        public final int patternIndex;

        /**
         * @param startIndex start of the match in the data
         * @param patternIndex index of the matched pattern
         */
        public Match(final int startIndex, final int patternIndex) {
            this.start = startIndex;
            this.patternIndex = patternIndex;
        }
    }

    /**
     * @param data data to search in
     * @param patterns patterns to search for
     * @return the matches in order, or null if there are none
     */
    private static ArrayList<Match> findPatternMatches(byte[] data, byte[][] patterns) {
        // matchedCounts[p] is how many leading bytes of pattern p match the bytes just scanned,
        // and a mismatch falls back to the longest prefix that still matches.
        int[] matchedCounts = new int[patterns.length];
        ArrayList<Match> matchedResults = null;
        int searchIndex = 0;
        for (searchIndex = 0; searchIndex < data.length; searchIndex++) {
            for (int patternIndex = 0; patternIndex < matchedCounts.length; patternIndex++) {
                // skip empty patterns
                if (patterns[patternIndex] == null || patterns[patternIndex].length <= 0) {
                    continue;
                }
                if (data[searchIndex] == patterns[patternIndex][matchedCounts[patternIndex]]) {
                    matchedCounts[patternIndex]++; // current match is successful
                    // if all match, add to result list and begin to search next
                    if (matchedCounts[patternIndex] >= patterns[patternIndex].length) {
                        if (matchedResults == null) {
                            matchedResults = new ArrayList<Match>();
                        }
                        matchedResults.add(new Match(searchIndex - patterns[patternIndex].length + 1, patternIndex));
                        // reset all partial matches
                        for (int i = 0; i < matchedCounts.length; i++) {
                            matchedCounts[i] = 0;
                        }
                        break;
                    }
                } else {
                    matchedCounts[patternIndex] = fallbackCount(patterns[patternIndex],
                            matchedCounts[patternIndex], data[searchIndex]);
                }
            }
        }
        // Returns null, not an empty list, when nothing matched.
        return matchedResults;
    }

    /**
     * @param string source string
     * @param oldStrings strings to replace
     * @param newStrings replacements
     * @return bytes of the string with all replacements applied
     */
    private static byte[] replaceAllStrings(String string, final String[] oldStrings,
            final String[] newStrings) {
        if (string == null) {
            return null;
        }
        // getBytes uses the platform default charset. The patterns are encoded the same way, so
        // they line up with the source bytes.
        byte[] srcByte = string.getBytes();
        if (srcByte == null) {
            return null;
        }
        // Mismatched or empty pattern arrays return the source bytes unchanged.
        if (oldStrings == null || newStrings == null || oldStrings.length != newStrings.length
                || oldStrings.length == 0) {
            return srcByte;
        }

        byte[][] oldBytes = new byte[oldStrings.length][];
        for (int i = 0; i < oldBytes.length; i++) {
            oldBytes[i] = (oldStrings[i] == null) ? null : oldStrings[i].getBytes();
        }

        byte[][] newBytes = new byte[newStrings.length][];
        for (int i = 0; i < newBytes.length; i++) {
            newBytes[i] = (newStrings[i] == null) ? null : newStrings[i].getBytes();
        }

        if (srcByte == null) {
            return null;
        }
        if (oldBytes.length != newBytes.length || oldBytes.length == 0) {
            return srcByte;
        }

        // 记录每个模式已匹配的长度
        int[] matchedCounts = new int[oldBytes.length];
        ArrayList<Match> matchedResults = null;
        int searchIndex = 0;
        // Same matching rules as findPatternMatches.
        for (searchIndex = 0; searchIndex < srcByte.length; searchIndex++) {
            for (int patternIndex = 0; patternIndex < matchedCounts.length; patternIndex++) {
                // skip empty patterns
                if (oldBytes[patternIndex] == null || oldBytes[patternIndex].length <= 0) {
                    continue;
                }
                if (srcByte[searchIndex] == oldBytes[patternIndex][matchedCounts[patternIndex]]) {
                    matchedCounts[patternIndex]++; // current match is successful
                    // if all match, add to result list and begin to search next
                    if (matchedCounts[patternIndex] >= oldBytes[patternIndex].length) {
                        if (matchedResults == null) {
                            matchedResults = new ArrayList<Match>();
                        }
                        matchedResults.add(new Match(searchIndex - oldBytes[patternIndex].length + 1,
                                patternIndex));
                        // reset all partial matches
                        for (int i = 0; i < matchedCounts.length; i++) {
                            matchedCounts[i] = 0;
                        }
                        break;
                    }
                } else {
                    matchedCounts[patternIndex] = fallbackCount(oldBytes[patternIndex],
                            matchedCounts[patternIndex], srcByte[searchIndex]);
                }
            }
        }
        if (matchedResults == null || matchedResults.size() == 0) {
            return srcByte;
        }
        // Each match changes the length by the replacement length minus the pattern length. For
        // example, replacing "-" with "--" in "a-b-c" gives 5 + 2 × (2 − 1) = 7 bytes.
        int resultLength = srcByte.length;
        for (int i = 0; i < matchedResults.size(); i++) {
            final int pattenIndex = matchedResults.get(i).patternIndex;
            final int data1Length = (oldBytes[pattenIndex] == null) ? 0 : oldBytes[pattenIndex].length;
            final int data2Length = (newBytes[pattenIndex] == null) ? 0 : newBytes[pattenIndex].length;
            resultLength += data2Length - data1Length;
        }
        byte[] result = new byte[resultLength];
        int copyPosition = 0;
        int timesResultPosition = 0;
        for (int i = 0; i < matchedResults.size(); i++) {
            Match match = matchedResults.get(i);
            // A null replacement deletes the match, and the empty array is stored back into
            // newBytes.
            if (newBytes[match.patternIndex] == null) {
                newBytes[match.patternIndex] = new byte[0]; // remove
            }
            // copy data before match
            System.arraycopy(srcByte, copyPosition, result, timesResultPosition, match.start - copyPosition);
            timesResultPosition += match.start - copyPosition;
            final int len = oldBytes[match.patternIndex] == null ? 0 : oldBytes[match.patternIndex].length;
            // copy the replaced data2
            System.arraycopy(newBytes[match.patternIndex], 0, result, timesResultPosition, newBytes[match.patternIndex].length);
            timesResultPosition += newBytes[match.patternIndex].length;
            // skip the matched bytes in the source
            copyPosition = len + match.start;
        }
        // copy the rest of data1
        System.arraycopy(srcByte, copyPosition, result, timesResultPosition, srcByte.length - copyPosition);
        matchedResults.clear();
        return result;
    }

    /**
     * @param data source data
     * @param s1 strings to replace
     * @param s2 replacements
     * @return data with all replacements applied
     */
    private static byte[] replaceAllBytes(byte[] data, final String[] s1, final String[] s2) {
        // Null data returns null, and unusable pattern arrays return data unchanged.
        if (data == null) {
            return null;
        }
        if (s1 == null || s2 == null || s1.length != s2.length || s1.length == 0) {
            return data;
        }
        byte[][] b1 = new byte[s1.length][];
        for (int i = 0; i < b1.length; i++) {
            b1[i] = (s1[i] == null) ? null : s1[i].getBytes();
        }
        byte[][] b2 = new byte[s2.length][];
        for (int i = 0; i < b2.length; i++) {
            b2[i] = (s2[i] == null) ? null : s2[i].getBytes();
        }
        data = replaceBytes(data, b1, b2);
        return data;
    }

    /**
     * @param data source data
     * @param oldData patterns to replace
     * @param newData replacements
     * @return data with all replacements applied
     */
    private static byte[] replaceBytes(byte[] data, byte[][] oldData, byte[][] newData) {
        if (data == null) {
            return null;
        }
        // oldData and newData must be non-null, or this throws NullPointerException.
        if (oldData.length != newData.length || oldData.length == 0) {
            return data;
        }
        ArrayList<Match> matches = findPatternMatches(data, oldData);
        if (matches == null || matches.size() == 0) {
            return data;
        }
        // Same length arithmetic as replaceAllStrings.
        int resultLength = data.length;
        for (int i = 0; i < matches.size(); i++) {
            final int pattenIndex = matches.get(i).patternIndex;
            final int data1Length = (oldData[pattenIndex] == null) ? 0 : oldData[pattenIndex].length;
            final int data2Length = (newData[pattenIndex] == null) ? 0 : newData[pattenIndex].length;
            resultLength += data2Length - data1Length;
        }
        byte[] result = new byte[resultLength];
        int copyPosition = 0;
        int timesResultPosition = 0;
        for (int i = 0; i < matches.size(); i++) {
            Match match = matches.get(i);
            // A null replacement deletes the match, and the empty array is written into the
            // caller's newData array.
            if (newData[match.patternIndex] == null) {
                newData[match.patternIndex] = new byte[0]; // remove
            }
            // copy data before match
            System.arraycopy(data, copyPosition, result, timesResultPosition, match.start - copyPosition);
            timesResultPosition += match.start - copyPosition;
            final int len = oldData[match.patternIndex] == null ? 0 : oldData[match.patternIndex].length;
            // copy the replaced data2
            System.arraycopy(newData[match.patternIndex], 0, result, timesResultPosition, newData[match.patternIndex].length);
            timesResultPosition += newData[match.patternIndex].length;
            // skip the matched bytes in the source
            copyPosition = len + match.start;
        }
        // copy the rest of data1
        System.arraycopy(data, copyPosition, result, timesResultPosition, data.length - copyPosition);
        matches.clear();
        return result;
    }

    /**
     * Longest prefix of pattern ending at the current byte, given that the previous matched
     * bytes equal the start of pattern and current did not extend that match.
     */
    private static int fallbackCount(byte[] pattern, int matched, byte current) {
        for (int k = matched; k > 0; k--) {
            if (pattern[k - 1] != current) {
                continue;
            }
            boolean ok = true;
            for (int j = 0; j < k - 1; j++) {
                if (pattern[j] != pattern[matched - k + 1 + j]) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return k;
            }
        }
        return 0;
    }

}
