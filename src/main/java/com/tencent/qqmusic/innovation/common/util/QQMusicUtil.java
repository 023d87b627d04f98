/*
 * Collects unrelated static helpers: file-name cleanup, dp-to-pixel conversion, a GMT date string,
 * byte-size and duration formatting, name validation, a reflective transition call, and text
 * splitting for drawing with a Paint. Helpers that need resources take them from the shared
 * UtilContext context. splitText passes to splitTextWithMaxLines, which cuts the input at line
 * breaks and hands any piece wider than its allowed width to wrapLineToList, then trims the result
 * to maxLines. isValidName depends on unknownLocalized, which init() sets from the default locale.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QQMusicUtil {
    public final static String      TAG                         = "QQMusicUtil";
    public static final String UNKNOWN_PLACEHOLDER               ="<unknown>";
    /**
     * sanitizeFileName replaces each of these entries with an underscore.
     */
    public static final String[]            ILLEGAL_FILE_CHARS         = {"|", "\\", "*", "\"", ":", "/", "?", "<", ">"};
    /**
     * isValidName compares lowercased names against this; it is not final, so changing it changes
     * that check.
     */
    public static String             UNKNOWN                    = "unknown";
    /**
     * init() overwrites this; until then it keeps its initial value.
     */
    public static String             unknownLocalized           = "\u672a\u77e5";
    public static final String      UNIT_M                     = "M";
    public static final String      UNIT_G                     = "G";
    public static final String      DOT                        = ".";
    
    /** Sets the localized "unknown" text for the system language: Chinese, or else English. */
    public static void init() {
        unknownLocalized = "zh".equals(java.util.Locale.getDefault().getLanguage()) ? "\u672a\u77e5" : UNKNOWN;
    }

    /**
     * 过滤掉文件名中的非法字符
     * 
     * @param fileName
     *            要过滤的文件名
     * @return
     * @see QQMusicUtil#ILLEGAL_FILE_CHARS
     */
    public static String sanitizeFileName(final String fileName) {
        String result = fileName;
        if (result != null) {
            // Replacements run in array order. The underscore is not in the list, so no pass
            // undoes another; for example a:b/c? becomes a_b_c_.
            for (int i = 0; i < ILLEGAL_FILE_CHARS.length; ++i) {
                result = result.replace(ILLEGAL_FILE_CHARS[i], "_");
            }
        } else {
            // Null input becomes an empty string rather than null.
            result = "";
        }
        return result;
    }
    
    /** 
     * This method converts dp unit to equivalent pixels, depending on device density. 
     *  
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels 
     * @return An int value to represent px equivalent to dp depending on device density 
     */   
    public static int dpToPx(float dp){   
        Context context = UtilContext.getContext();
        Resources resources = context.getResources(); 
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative values are truncated toward zero
        // instead.
        dp = (dp * metrics.density) + 0.5f;      
    
        return (int)dp;
     }   
    
    /** 
     * This method converts dp unit to equivalent pixels, depending on device density. 
     *  
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels 
     * @param context Context to get resources and device specific display metrics 
     * @return An int value to represent px equivalent to dp depending on device density 
     */   
    public static int dpToPxForContext(Context context, float dp){   
        Resources resources = context.getResources(); 
        DisplayMetrics metrics = resources.getDisplayMetrics(); 
        // Uses the same rounding as dpToPx, but reads display metrics from the given context
        // instead of UtilContext.
        dp = (dp * metrics.density) + 0.5f;      
 
        return (int)dp;
     }   
    /**
     * 得到GMT时区日期的字符串
     * 
     * @return String 形式是YYYY-MM-DD
     */
    public static String getGmtDateString() {
        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmtCal.setTime(new Date());
        int mYear = gmtCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int mMonth = gmtCal.get(Calendar.MONTH) + 1;
        int mDay = gmtCal.get(Calendar.DAY_OF_MONTH);
        StringBuffer sb = new StringBuffer();
        sb.append(mYear);
        sb.append("-");
        // Zero padding gives a fixed two-digit month and day; month 3 and day 7 are written as 03
        // and 07.
        if (mMonth < 10) {
            sb.append("0");
        }
        sb.append(mMonth);
        sb.append("-");
        if (mDay < 10) {
            sb.append("0");
        }
        sb.append(mDay);
        return sb.toString();
    }

    /**
     * 根据Dimen resId得到像素值
     * 
     * @param resId
     * @return
     */
    public static float getDimensionById(int resId) {
        return UtilContext.getContext().getResources().getDimension(resId);
    }
    
    /**
     * Prefers name2 whenever both names are non-empty, except when only name starts with H_, in
     * which case name wins. A null or empty name yields name2, or an empty string if name2 is
     * null; a null or empty name2 yields name. Examples: (H_a, b) gives H_a, (H_a, H_b) gives H_b,
     * and (a, b) gives b.
     */
    public static String chooseName(String name, String name2){
        if(name == null || name.length() ==0){
            return (name2 != null)?name2: "";
        }
        if(name2 != null && name2.length() !=0){
            if(name.startsWith("H_") && !name2.startsWith("H_")){
                return name;
            }
            return name2;
        }
        return name;
    }
    
    /**
     * get device screen width
     */
    public static int getScreenWidth() {
        Context context = UtilContext.getContext();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels;
        }
        // -1 signals that no context is available.
        return -1;
    }
    
    /**
     * 文件格式化－－保留几位小数
     * 
     * @param byteSize
     *            byte 字节
     * @param saveFigure
     *            保存几位数字
     * @return formatted size
     */
    public static String formatGigabytes(long byteSize, int saveFigure) {
        long savedSize;
        long figure = 1L;
        int i = 0;
        // figure becomes 10 to the power saveFigure, for example 100 for two places; zero or a
        // negative count leaves it at 1.
        while (i < saveFigure) {
            figure = figure * 10;
            i++;
        }
        // Multiplying before shifting keeps saveFigure decimal places in integer math. Shifting
        // right by 30 divides by 2^30 and truncates, so 1610612736 bytes with saveFigure 2 gives
        // 150.
        savedSize = (byteSize * figure) >> 30;

        StringBuffer sb = new StringBuffer("");
        // The result is split into an integer part and fraction digits: 150 with figure 100 gives
        // 1 and 50, printed as 1.50G. A zero fraction prints without a dot, as in 1G.
        long savedSizeInl = savedSize / figure;
        long savedSizeInr = savedSize % figure;
        sb.append(savedSizeInl);
        if (savedSizeInr != 0) {
            sb.append(DOT);
            // Restores leading zeros in small fractions. With figure 100 and remainder 5, tmp is
            // 50, which is below 100, so one 0 is added, giving .05 rather than .5.
            long tmp = savedSizeInr * 10;

            while (tmp < figure) {
                tmp = tmp * 10;
                sb.append("0");
            }
            sb.append(savedSizeInr);
        }
        sb.append(UNIT_G);

        return sb.toString();
    }
    
    /**
     * 文件格式化－－保留几位小数
     * 
     * @param byteSize
     *            byte 字节
     * @param saveFigure
     *            保存几位数字
     * @return formatted size
     */
    public static String formatMegabytes(long byteSize, int saveFigure) {
        long savedSize;
        long figure = 1L;
        int i = 0;
        while (i < saveFigure) {
            figure = figure * 10;
            i++;
        }
        // Uses the same scheme as formatGigabytes but shifts by 20, dividing by 2^20. For example,
        // 1572864 bytes with saveFigure 1 gives 15, printed as 1.5M.
        savedSize = (byteSize * figure) >> 20;

        StringBuffer sb = new StringBuffer("");
        long savedSizeInl = savedSize / figure;
        long savedSizeInr = savedSize % figure;
        sb.append(savedSizeInl);
        if (savedSizeInr != 0) {
            sb.append(DOT);
            long tmp = savedSizeInr * 10;

            while (tmp < figure) {
                tmp = tmp * 10;
                sb.append("0");
            }
            sb.append(savedSizeInr);
        }
        sb.append(UNIT_M);

        return sb.toString();
    }

    /**
     * 判断是调试版本还是发行版本
     * 
     * @return
     */
    public static boolean isAppDebuggable() {
        return isDebuggable(UtilContext.getContext());
    }

    /**
     * 判断该package是调试版本还是发行版本
     * 
     * @return
     */
    public static boolean isDebuggable(Context context) {
        if (context == null) {
            return false;
        }
        // FLAG_DEBUGGABLE is set when the installed application is marked debuggable.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

    }

    /**
     * 判断name是否有效，过滤以“未知”开头或含有“unknown”的Name
     * 
     * @param name
     * @return false代表无效，true代表有效
     */
    public static boolean isValidName(String name) {
        boolean ret = false;
        // Null, empty and whitespace-only names are invalid.
        if (name != null && name.trim().length() > 0) {
            // Names that begin with the localized unknown text are rejected.
            if (name.indexOf(unknownLocalized) == 0) {
                return false;
            }
            String tmp = name.toLowerCase();
            int index = tmp.indexOf(UNKNOWN);
            // Rejects names that start with unknown (in any case), or that contain it anywhere
            // while being at most two characters longer than it. So "unknown artist" and "a
            // unknown" are rejected, but "my unknown" is valid.
            if (index == 0 || (index > 0 && tmp.length() <= (UNKNOWN.length() + 2))) {
                return false;
            }
            ret = true;
        }
        return ret;
    }
    
    /**
     * Looks up Activity.overridePendingTransition(int, int) by reflection and calls it on the
     * given activity. Any failure is logged and swallowed, so callers see no error.
     */
    public static void overridePendingTransitionCompat(Activity runOnUiThread,
            int enterAnim, int exitAnim) {
        Method method;
        try {
            Class[] parameterTypes = new Class[2];      
            parameterTypes[0] = int.class;
            parameterTypes[1] = int.class;         
            Class<?> aClass = Class.forName("android.app.Activity");
            method = aClass.getDeclaredMethod("overridePendingTransition",parameterTypes);
            method.invoke(runOnUiThread, enterAnim, exitAnim);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/QQMusicUtil",
                    "overridePendingTransition");
            MLog.exception(TAG, e);
            return;
        }
    }
    
    public static void ignoreContext(Context context){
        
    }
    
    /**
     * seconds转化成min:seconds字符串
     * 
     * @param time
     * @return
     */
    public static String formatDuration(long time) {
        // time is in seconds. Minutes are not capped at 59 and can exceed two digits; 3725 gives
        // 62:05.
        long seconds = time % 60;
        time = time / 60;
        long minutes = time;

        StringBuffer result = new StringBuffer();
        if (minutes < 10) {
            result.append("0");
        }
        result.append(minutes);
        result.append(":");
        if (seconds < 10) {
            result.append("0");
        }
        result.append(seconds);
        return result.toString();
    }
    
    /**
     * 将字符串按照paint和指定宽度格式化，并根据结果放入linelist中
     * 
     * @param srcStr
     * @param paint
     * @param textWidth
     *            该行文字的宽度
     * @param curLineWidth
     *            当前行的宽度
     * @param nextLineWidth
     *            除了首行外的宽度
     * @param lineList
     */
    public static void wrapLineToList(String srcStr, Paint paint, int textWidth,
            int curLineWidth, int nextLineWidth, ArrayList<String> lineList) {
        // Walks the characters and adds up each one's measured width. When the running width
        // exceeds curLineWidth, it breaks at the current blank, at the last blank seen, or with no
        // blank near the current character, then continues with nextLineWidth. A \n ends a line at
        // once. Results are appended to lineList, which the caller owns.
        final char[] srcChars = srcStr.toCharArray();
        int lineStartIndex = 0;
        int lineEndIndex = 0;
        int wordsInLineWidth = 0; // 该行文字的宽度
        int wordsBeforeWidth = 0; // 该行前节文字的宽度
        int prevBlankIndex = -1; // 上个空格的位置
        for (int i = 0; i < srcChars.length; i++) {
            final char aChar = srcChars[i];
            final int cw = (int) paint.measureText("" + aChar);
            wordsInLineWidth = wordsInLineWidth + cw;
            // 遇到换行的情况
            if (aChar == '\n') {
                lineEndIndex = i;
                lineList.add(new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex));
                lineEndIndex += 1;
                lineStartIndex = lineEndIndex;
                i = lineEndIndex; // 跳过下一个字符
                prevBlankIndex = -1;
                wordsInLineWidth = 0;
                curLineWidth = nextLineWidth;
            }
            // 超出当前行宽度
            else if (wordsInLineWidth > curLineWidth && i > 0) {
                // 遇到空格
                if (aChar == ' ' || aChar == '\t') {
                    lineEndIndex = i;
                    lineList.add(new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex));
                    lineEndIndex++;
                    lineStartIndex = lineEndIndex;
                    i = lineEndIndex; // 跳过下一个字符
                    prevBlankIndex = -1;
                    wordsInLineWidth = 0;
                }
                // 找到了上一个空格，往上找
                else if (prevBlankIndex != -1) {
                    // Only the width after the earlier blank stays counted, because those
                    // characters move to the new line.
                    wordsInLineWidth = wordsInLineWidth - wordsBeforeWidth;
                    lineEndIndex = prevBlankIndex;
                    lineList.add(new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex));
                    lineEndIndex++;
                    lineStartIndex = lineEndIndex;
                    prevBlankIndex = -1;
                } else {
                    lineEndIndex = i;
                    // With no blank to break at, the line ends one character before the
                    // overflowing one when that still leaves at least one character, and the next
                    // line starts there.
                    if (lineEndIndex > lineStartIndex + 1) {
                        lineEndIndex--;
                    }
                    lineList.add(new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex));
                    lineStartIndex = lineEndIndex;
                    i = lineEndIndex; // 回退到新行的起点
                    wordsInLineWidth = 0;
                }
                // After any width break, later lines use nextLineWidth.
                curLineWidth = nextLineWidth;
            }
            // 找到空格了，记录下来，以备超宽时处理
            else if (aChar == ' ' || aChar == '\t') {
                prevBlankIndex = i;
                // Stores the width up to and including this blank, to subtract if the line later
                // breaks here.
                wordsBeforeWidth = wordsInLineWidth;
            }
        }
        // The remaining tail is always appended as the last line, even when it is empty.
        lineEndIndex = srcChars.length;
        lineList.add(new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex));
    }
    
    public static String[] splitText(final String srcStr, Paint paint, int firstLineWidth,
            int nextLineWidth) {
        // 99999 serves as an effectively unlimited line count.
        return splitTextWithMaxLines(srcStr, paint, firstLineWidth, nextLineWidth, 99999);
    }

    /**
     * 将字符串按照换行符、字符宽度分割成为字符串数组
     * @param srcStr
     * @param paint mesureText
     * @param firstLineWidth
     * @param nextLineWidth
     * @param maxLines 最多保留的行数
     * @return
     */
    public static String[] splitTextWithMaxLines(final String srcStr, Paint paint, int firstLineWidth,
            int nextLineWidth, int maxLines) {
        // Non-positive widths turn off splitting and return the whole text as one element.
        if (firstLineWidth <= 0 || nextLineWidth <= 0) {
            return new String[] {
                srcStr
            };
        }

        // 不需要切了
        if ((int) paint.measureText(srcStr) <= firstLineWidth) {
            return new String[] {
                srcStr
            };
        }

        int curLineWidth = firstLineWidth;
        ArrayList<String> varResult = new ArrayList<String>();
        int lineStartIndex = 0;
        int lineEndIndex = 0;
        final char[] srcChars = srcStr.toCharArray();
        int lineCount = 0;
        char lastC = ' ';
        // 循环拆行
        for (int i = 0; i < srcChars.length; i++) {
            final char c = srcChars[i];
            lastC = c;
            // 区分不同的换行情况 \n \r\n
            boolean nl = (c == '\n');
            // A CR counts as a break only when an LF follows it; a lone CR stays in the text.
            boolean crlf = (c == '\r' && i < (srcChars.length - 1) && srcChars[i + 1] == '\n');
            boolean lastChar = (i == (srcChars.length - 1));
            if (nl || lastChar || crlf) {
                lineEndIndex = i;
                String line = null;
                lineCount++;
                // On the last character the slice includes that character; at any other break the
                // break character is left out.
                if (lastChar) {
                    line = new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex + 1);
                } else {
                    line = new String(srcChars, lineStartIndex, lineEndIndex - lineStartIndex);
                }

                int actualTextWidth = (int) paint.measureText(line);
                if (actualTextWidth <= curLineWidth) {
                    varResult.add(line);
                } else {
                    // Pieces wider than the current width are wrapped into varResult by
                    // wrapLineToList.
                    wrapLineToList(line, paint, actualTextWidth, curLineWidth, nextLineWidth, varResult);
                }
                // Only the first piece gets firstLineWidth; every later one uses nextLineWidth.
                curLineWidth = nextLineWidth; // 除第一行外的行宽
                if (crlf) {
                    // Skipping the LF makes the next line start after the CR LF pair.
                    i++;// 跳过换行
                }

                lineStartIndex = i + 1;
            }
        }

        // When the text had more than one piece and ends with a newline, an empty final line is
        // added.
        if (lineCount > 1 && (lastC == '\n' || lastC == '\n')) {
            varResult.add("");
        }
        // maxLines below 1 is raised to 1, and extra lines are dropped from the end.
        if (maxLines < 1)
            maxLines = 1;
        while (varResult.size() > maxLines) {
            varResult.remove(varResult.size() - 1);
        }

        return varResult.toArray(new String[varResult.size()]);
    }

}
