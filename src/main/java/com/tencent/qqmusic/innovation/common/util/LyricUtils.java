/*
 * Splits one line of lyric text into display lines that fit pixel widths measured by an Android
 * Paint. splitLyricLinesLimited returns the text whole if it fits the first width. Otherwise it
 * cuts at '\n' or "\r\n", keeps each piece that fits, and passes wider pieces to wrapTextInto,
 * which breaks at the last space or tab, or between characters when there is none. After the first
 * piece every width switches to the follow-on width, and the result is trimmed to a line limit.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.graphics.Paint;

import java.util.ArrayList;

public final class LyricUtils {

    public LyricUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void wrapTextInto(String lineText, Paint p, int totalTextWidth, int maxwidth, int followMaxWidth,
            ArrayList<String> arrayList) {

        // 支持手动换行.
        char[] text = lineText.toCharArray();
        char c;
        int lastSpace = -1, lineStart = 0, w = 0, wTemp = 0, spaceW = 0;
        for (int i = 0; i < text.length; i++) {
            c = text[i];
            // Each character is measured on its own and summed into w, so the running width can
            // differ from measuring the whole run at once.
            wTemp = (int) p.measureText("" + c);
            w += wTemp;
            if (c == '\n') { // 处理”\n“
                arrayList.add(new String(text, lineStart, i - lineStart));
                i++;
                w = 0;
                lastSpace = -1;
                lineStart = i;
                maxwidth = followMaxWidth;
            } else if (w > maxwidth && i > 0) { // 处理“自动换行"
                char cNow = c;
                if (cNow != ' ' && cNow != '\t') {
                    if (lastSpace != -1) {
                        // spaceW is the width up to and including the last space, so subtracting
                        // it leaves only the width of the characters carried to the new line.
                        w -= spaceW;
                        // 有空格，中、英混排
                        arrayList.add(new String(text, lineStart, lastSpace - lineStart));

                        lastSpace++;
                        lineStart = lastSpace; // 保存新的开始位置
                        lastSpace = -1;
                    } else {
                        // 无空格，全中文
                        if (i > (lineStart + 1)) {
                            i--;
                        }

                        arrayList.add(new String(text, lineStart, i - lineStart));

                        w = 0; // 重置行宽
                        lastSpace = -1;
                        lineStart = i;
                    }
                } else {
                    // 当前字符为空格或tab
                    arrayList.add(new String(text, lineStart, i - lineStart));

                    i++;
                    w = 0; // 重置行宽
                    lastSpace = -1;
                    lineStart = i;
                }

                // After any automatic break, only followMaxWidth applies.
                maxwidth = followMaxWidth; // 改变行宽为后续文本的宽度
            } else if (c == ' ' || c == '\t') { // 遇到空格或tab
                lastSpace = i;
                spaceW = w;
            }
        }
        // The text after the last break is always appended, even when it is empty.
        arrayList.add(new String(text, lineStart, text.length - lineStart));
    }

    /**
     * 对超过单行长度的歌词进行拆分.(包括多行按钮)
     *
     * @param text 歌词行文本
     * @param p paint实例
     * @param firstlineMaxWidth 首行最大宽度
     * @param followThisOneWrapWidth 除首行外的宽度
     * @return 拆分之后的字符串
     */
    public static String[] splitLyricLines(String text, Paint p, int firstlineMaxWidth, int followThisOneWrapWidth) {
        return splitLyricLinesLimited(text, p, firstlineMaxWidth, followThisOneWrapWidth, 99999);
    }

    /**
     * 对超过单行长度且不超过多行按钮的歌词进行拆分.
     *
     * @param text 歌词行文本
     * @param p paint实例
     * @param firstlineMaxWidth 首行最大宽度
     * @param followThisOneWrapWidth 除首行外的宽度
     * @return 拆分之后的字符串
     */
    public static String[] splitLyricLinesLimited(String text, Paint p, int firstlineMaxWidth,
            int followThisOneWrapWidth, int limitedLinesToReturn) {
        // A non-positive width turns splitting off and returns the text as its only line.
        if (firstlineMaxWidth <= 0 || followThisOneWrapWidth <= 0) {
            return new String[]{text};
        }
        int totalTextWidth = (int) p.measureText(text);
        // Text that fits the first width whole is returned unchanged, even if it contains line
        // breaks.
        if (totalTextWidth <= firstlineMaxWidth) {
            return new String[]{text};
        }
        ArrayList<String> s = new ArrayList<>();

        char[] chars = text.toCharArray();

        int lastChangeLineIdx = 0;
        int lineToGo = 0;
        char ch = ' ';
        for (int i = 0; i < chars.length; ++i) {

            ch = chars[i];

            // Marks a '\r' that is directly followed by '\n'. A lone '\r' stays inside the line.
            boolean isCr = (ch == '\r') && i < chars.length - 1 && chars[i + 1] == '\n';

            if ((ch == '\n') || (i == chars.length - 1) || isCr) {

                lineToGo++;

                String line;

                // On the last character, unless it is '\n', the end index includes that character.
                // Otherwise the break character itself is left out.
                if (i == chars.length - 1 && ch != '\n') {

                    line = new String(chars, lastChangeLineIdx, i - lastChangeLineIdx + 1);
                } else {

                    line = new String(chars, lastChangeLineIdx, i - lastChangeLineIdx);
                }

                int lineLen = (int) p.measureText(line);

                if (lineLen <= firstlineMaxWidth) {

                    s.add(line);
                } else {

                    wrapTextInto(line, p, lineLen, firstlineMaxWidth, followThisOneWrapWidth, s);
                }

                if (isCr) {

                    // Skips the '\n' of a "\r\n" pair so that it does not end a second, empty
                    // line.
                    i++;
                }

                // Every piece after the first uses the follow-on width, both for the fit check and
                // for wrapping.
                firstlineMaxWidth = followThisOneWrapWidth;
                lastChangeLineIdx = i + 1;
            }
        }

        // Example: a wide "a\nb\n" yields "a", "b" and then a trailing "".
        if (lineToGo > 1 && ch == '\n') {

            s.add("");
        }

        // A limit below 1 is treated as 1.
        if (limitedLinesToReturn < 1) {

            limitedLinesToReturn = 1;
        }

        // Lines over the limit are dropped from the end, so the first ones are kept.
        while (s.size() > limitedLinesToReturn) {

            s.remove(s.size() - 1);
        }

        return s.toArray(new String[s.size()]);
    }
}
