/*
 * Classifies text and the device locale into the small integer codes of FullNameStyle, where 3
 * means Chinese, 4 Japanese and 5 Korean. getStringType scans code points and returns early on
 * kana or Hangul. It marks Latin and other letters as 1. On the first CJK ideograph it hands the
 * rest of the string to detectScriptType, which looks only for kana or Hangul and otherwise
 * returns the undecided code 2. isChineseText, isJapaneseText and isKoreanText resolve that 2
 * through getLocaleType, so the same Han-only string counts as Japanese on a Japanese-locale
 * device and as Chinese on most others.
 */
package com.tencent.qqmusic.innovation.common.util;

import java.util.Locale;

/**
 * 描述: 语言判断工具
 */


public final class LanguageUtils {

    /**
     * Lowercased language codes, compared in getLocaleType with the lowercased language of the
     * default locale.
     */
    public static final String JAPANESE_LANGUAGE = Locale.JAPANESE.getLanguage().toLowerCase();
    public static final String KOREAN_LANGUAGE = Locale.KOREAN.getLanguage().toLowerCase();
    public static final String CHINESE_LANGUAGE = Locale.CHINESE.getLanguage().toLowerCase();

    /**
     * Shared result codes for every method here. Code 2 also means "needs a second check" in
     * detectScriptType and getStringType. Codes 0 and 1 stand for "no letter" and "Latin or other"
     * in getCharType and getStringType.
     */
    public static final class FullNameStyle {
        public static final int STYLE_0 = 0;
        public static final int STYLE_1 = 1;
        public static final int STYLE_2 = 2;
        public static final int STYLE_3 = 3; //中文
        public static final int STYLE_4 = 4; //日文
        public static final int STYLE_5 = 5; //韩文
    }

    /**
     * Always throws, so the class is used only through its static members.
     */
    public LanguageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @param type 语言类型
     * @return 当type = 0：系统语言是日语时返回4，韩语时返回5，中文时返回3，其他语言返回1；
     * 当type = 2：系统语言是日语时返回4，韩语时返回5，其他语言返回3；
     * 其他type原样返回
     */
    public static int getLocaleType(int type) {
        // Read on every call, so a change of default locale at runtime takes effect on the next
        // call.
        String language = Locale.getDefault().getLanguage().toLowerCase();
        // Example: type 0 with a French default locale misses all three checks and returns 1.
        if (type == FullNameStyle.STYLE_0) {
            if (JAPANESE_LANGUAGE.equals(language)) {
                return FullNameStyle.STYLE_4;
            } else if (KOREAN_LANGUAGE.equals(language)) {
                return FullNameStyle.STYLE_5;
            } else if (CHINESE_LANGUAGE.equals(language)) {
                return FullNameStyle.STYLE_3;
            } else {
                return FullNameStyle.STYLE_1;
            }
        } else if (type == FullNameStyle.STYLE_2) {
            // For type 2, any locale that is neither Japanese nor Korean, English included,
            // resolves to 3.
            if (JAPANESE_LANGUAGE.equals(language)) {
                return FullNameStyle.STYLE_4;
            } else if (KOREAN_LANGUAGE.equals(language)) {
                return FullNameStyle.STYLE_5;
            } else {
                return FullNameStyle.STYLE_3;
            }
        }
        // Any other type, such as 1, 3, 4 or 5, passes through unchanged.
        return type;
    }

    /**
     * 判断语言类型
     * @param charSequence 歌词信息
     * @param startOffset 要开始的字符位置
     * @return 当前语言类型 4=日语 5=韩语 2=无法判断语言
     */
    public static int detectScriptType(String charSequence, int startOffset) {
        // A startOffset at or past the end skips the loop and returns 2.
        int length = charSequence.length();
        int index = startOffset;
        while (index < length) {
            // codePointAt joins surrogate pairs and index advances by charCount, so a
            // supplementary character such as one from CJK Extension B is read as one code point.
            int codePoint = Character.codePointAt(charSequence, index);
            // Only letters are tested. Digits and punctuation are skipped, and Han ideographs are
            // letters that belong to neither block, so they are passed over too.
            if (Character.isLetter(codePoint)) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
                if (isJapaneseBlock(unicodeBlock)) {
                    //假名，判断为日语
                    return FullNameStyle.STYLE_4;
                } else if (isKoreanBlock(unicodeBlock)) {
                    //韩语
                    return FullNameStyle.STYLE_5;
                }
            }
            index += Character.charCount(codePoint);
        }
        // Example: "你好" yields 2 because neither character is kana or Hangul.
        return FullNameStyle.STYLE_2;
    }

    /**
     * 判断语言类型
     * @param codePoint 字符codePoint
     * @return 当前语言类型 0=非字母数字，1=拉丁字母或其他无法识别的文字，2=中日韩等文字需要二次确定，4=日语，5=韩语
     */
    public static int getCharType(int codePoint) {
        // Digits pass this test as well, unlike in getStringType, which checks letters only, so
        // '7' returns 1 through BASIC_LATIN.
        if (Character.isLetterOrDigit(codePoint)) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
            if (isLatinBlock(unicodeBlock)) {
                //英语
                return 1;
            } else if (isCjkBlock(unicodeBlock)) {
                // Example: '中' is in CJK_UNIFIED_IDEOGRAPHS and returns 2.
                return 2;
            } else {
                // Fullwidth Latin letters such as 'Ａ' lie in HALFWIDTH_AND_FULLWIDTH_FORMS, so
                // they return 4 here.
                if (isJapaneseBlock(unicodeBlock)) {
                    //假名，判断为日语
                    return FullNameStyle.STYLE_4;
                } else if (isKoreanBlock(unicodeBlock)) {
                    //韩语
                    return FullNameStyle.STYLE_5;
                } else {
                    //其他无法识别的文字
                    return 1;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * 分析字符串
     * @param string ..
     * @return 2=含中日韩文字需二次确定 4=日语 5=韩语 1=其他文字 0=不含字母
     */
    public static int getStringType(String string) {
        // A null string counts as "no letters" and returns 0.
        if (string == null) {
            return 0;
        }

        // Stays 0 until a letter appears. Once a Latin or other letter sets it to 1, it stays 1
        // unless a later kana, Hangul or CJK letter returns early.
        int result = 0;
        int index = 0;
        int length = string.length();

        while (index < length) {
            int codePoint = Character.codePointAt(string, index);
            // The index is advanced before the checks, so detectScriptType starts just after the
            // CJK character that was found.
            index += Character.charCount(codePoint);
            if (Character.isLetter(codePoint)) {
                Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(codePoint);
                if (isLatinBlock(unicodeBlock)) {
                    result = 1;
                } else if (isCjkBlock(unicodeBlock)) {
                    // The first CJK ideograph settles the result from the rest of the string only.
                    // Example: "abc中文かな" returns 4 because "文かな" holds kana, while "中文abc" returns
                    // 2.
                    return detectScriptType(string, index);
                } else if (isJapaneseBlock(unicodeBlock)) {
                    //假名，判断为日语
                    return FullNameStyle.STYLE_4;
                } else if (isKoreanBlock(unicodeBlock)) {
                    //韩语
                    return FullNameStyle.STYLE_5;
                } else {
                    //其他无法识别的文字
                    result = 1;
                }
            }
        }
        // Example: "hello 123" returns 1 and "123!" returns 0.
        return result;
    }

    /**
     * Symbol and compatibility blocks are included, but getStringType reaches this check only for
     * code points that are letters.
     */
    public static boolean isCjkBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
    }

    /**
     * 检查指定字符串是否为中文。
     * @param string ..
     * @return ..
     */
    public static boolean isChineseText(String string) {
        // Only the undecided code 2 is resolved by locale. For example, "中文" counts as Chinese on
        // an English-locale device but not on a Japanese-locale one, while a string already
        // classified as 0, 1, 4 or 5 is never Chinese.
        int scriptType = getStringType(string);
        if (scriptType == FullNameStyle.STYLE_2) { //需二次确认的
            scriptType = getLocaleType(scriptType);
        }
        return scriptType == FullNameStyle.STYLE_3;
    }

    /**
     * 检查指定字符串是否为日文。
     */
    public static boolean isJapaneseText(String string) {
        // Example: "漢字" is Japanese only when the default language is Japanese, whereas a string
        // whose first deciding letter is kana is Japanese on any locale.
        int scriptType = getStringType(string);
        if (scriptType == FullNameStyle.STYLE_2) { //需二次确认的
            scriptType = getLocaleType(scriptType);
        }
        return scriptType == FullNameStyle.STYLE_4;
    }

    /**
     * HALFWIDTH_AND_FULLWIDTH_FORMS also holds fullwidth Latin letters and halfwidth Hangul. Since
     * callers test this block before isKoreanBlock, those letters come out as 4.
     */
    public static boolean isJapaneseBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.KATAKANA
                || unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.HIRAGANA;
    }

    /**
     * 检查指定字符串是否为韩文。
     */
    public static boolean isKoreanText(String string) {
        // Han-only text resolves to Korean only when the default locale language is Korean.
        int sccriptType = getStringType(string);
        if (sccriptType == FullNameStyle.STYLE_2) { //需二次确认的
            sccriptType = getLocaleType(sccriptType);
        }
        return sccriptType == FullNameStyle.STYLE_5;
    }

    public static boolean isKoreanBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES
                || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO
                || unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    /**
     * Letters from Latin-related blocks not listed here fall into the callers' "other" branch,
     * which also yields 1.
     */
    public static boolean isLatinBlock(Character.UnicodeBlock unicodeBlock) {
        return unicodeBlock == Character.UnicodeBlock.BASIC_LATIN
                || unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_B
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL;
    }
}
