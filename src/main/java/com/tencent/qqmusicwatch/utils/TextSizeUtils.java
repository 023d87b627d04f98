/*
 * Counts pieces of text by kind: one method counts digit runs, another counts CJK ideographs plus
 * runs of Latin letters, and a third adds the two. Each count is logged before it is returned.
 */
package com.tencent.qqmusicwatch.utils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.RegexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p/>
 * Title:根据汉字，字母，数字计算显示Wdith
 */

public final class TextSizeUtils {
    private static final String TAG = "CharacterUtils";

    /**
     * Each maximal run of digits counts once, so "a12b3.45" counts 12, 3 and 45 as three.
     */
    private static int countNumbers(String str) {

        Pattern p = Pattern.compile("(\\d+)");
        Matcher m = p.matcher(str);
        List<String> numbers = new ArrayList<String>();
        // With no digit in the string the list stays empty, so the count is 0.
        if (m.find()) {
            Map<Integer, String> map = new TreeMap<Integer, String>();

            Pattern p2 = Pattern.compile("(\\d+\\.\\d+)");
            Matcher m2 = Pattern.compile("(\\d+)").matcher(str);
            String tempStr = str;
            while (m2.find()) {
                String tmpNumber = m2.group(1) == null ? "" : m2.group(1);
                numbers.add(tmpNumber);
                int idx = tempStr.indexOf(tmpNumber);

                String pre_str = tempStr.substring(idx, idx + tmpNumber.length());

                map.put(idx, pre_str);

                tempStr = tempStr.substring(0, idx) + tempStr.substring(idx + tmpNumber.length());
            }
            String numbersStr = "";
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                String matchedString = entry.getValue();
                numbersStr = numbersStr + matchedString + ",";
            }
            if (numbersStr.length() > 1) {
                numbersStr = numbersStr.substring(0, numbersStr.length() - 1);
            }
        }
        Logger.info(TAG, "size=" + numbers.size() + " " + numbers);
        return numbers.size();

    }

    private static int countChineseAndLetters(String str) {

        // The pattern matches a single ideograph in U+4E00 to U+9FA5 or a whole run of ASCII
        // letters, so "ab中文" gives "ab", "中" and "文", three in all.
        List<String> str_list = RegexUtils.findAll("[\u4e00-\u9fa5]|[a-zA-Z]+", str);
        Logger.info(TAG, "size=" + str_list.size() + " " + str_list);
        return str_list.size();
    }

    /**
     * For "ab12中" this is one digit run plus one letter run and one ideograph, giving 3.
     */
    private static int countCharsAndNumbers(String str) {
        return countNumbers(str) + countChineseAndLetters(str);
    }


}
