/*
 * Splits a string on a single character without using regular expressions. Null input returns
 * null, and empty input returns an empty array.
 */
package com.tencent.tmachine.trace.cpu.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    public static String[] split(String text, char separator) {
        return splitInternal(text, separator, false);
    }

    public static String[] splitInternal(String text, char separator, boolean keepEmpty) {
        if(text == null) {
            return null;
        } else {
            int len = text.length();
            if(len == 0) {
                return new String[0];
            } else {
                List<String> list = new ArrayList();
                int start = 0;
                int end = 0;
                boolean match = false;
                boolean lastMatch = false;

                while(end < len) {
                    if(text.charAt(end) == separator) {
                        // Without keepEmpty, a separator adds a token only if characters came
                        // after the previous cut. So "a,,b" gives [a, b], but with keepEmpty it
                        // gives [a, "", b], and ",a" gives ["", a].
                        if(match || keepEmpty) {
                            list.add(text.substring(start, end));
                            match = false;
                            lastMatch = true;
                        }

                        start = end + 1;
                        end = start;
                    } else {
                        ++end;
                        lastMatch = false;
                        match = true;
                    }
                }

                // Reads as match || (keepEmpty && lastMatch). A trailing separator therefore adds
                // a final empty token only with keepEmpty: "a," gives [a, ""], and without
                // keepEmpty it gives [a].
                if(match || keepEmpty && lastMatch) {
                    list.add(text.substring(start, end));
                }

                return (String[])list.toArray(new String[list.size()]);
            }
        }
    }
}
