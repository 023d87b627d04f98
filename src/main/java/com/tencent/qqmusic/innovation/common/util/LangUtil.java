/*
 * Classifies text by script into FullNameStyle codes by walking its code points and testing their
 * Unicode blocks, and uses the device's default locale language to settle results that are
 * ambiguous CJK. detectLanguage stops at the first letter that decides the script; a Han letter
 * hands the rest of the string to detectLanguageFrom, which looks for kana or Hangul. isChinese,
 * isJapanese and isKorean combine detectLanguage with getLocaleCode. The language codes are read
 * once into static fields, while the default locale is read again on each getLocaleCode call.
 */
package com.tencent.qqmusic.innovation.common.util;

import java.util.Locale;

/**
 * 系统语言判断工具
 */
public class LangUtil {

	/// 文本的语言风格编码
	public interface FullNameStyle {
		int UNDEFINED = 0;
		int WESTERN = 1;
		/**
		 * CJK marks ideographs that could be Chinese, Japanese or Korean; getLocaleCode narrows it
		 * to one of the three.
		 */
		int CJK = 2;
		int CHINESE = 3;
		int JAPANESE = 4;
		int KOREAN = 5;
	}

	/**
	 * Lowercased once at class load so they compare directly with the lowercased default language.
	 */
	public static final String JAPANESE_LANGUAGE = Locale.JAPANESE.getLanguage().toLowerCase();
	public static final String KOREAN_LANGUAGE = Locale.KOREAN.getLanguage().toLowerCase();
	public static final String CHINESE_LANGUAGE = Locale.CHINESE.getLanguage().toLowerCase();

	/**
	 * UNDEFINED is mapped from the locale to JAPANESE, KOREAN or CHINESE, with WESTERN as the
	 * fallback; CJK is mapped the same way, except that its fallback is CHINESE, so it never
	 * becomes WESTERN. Any other code is returned unchanged. Example: CJK on an English locale
	 * gives CHINESE.
	 */
	public static int getLocaleCode(int originalCode) {
		String defaultLanguage = Locale.getDefault().getLanguage().toLowerCase();
		if (originalCode == FullNameStyle.UNDEFINED) {
			if (JAPANESE_LANGUAGE.equals(defaultLanguage)) {
				return FullNameStyle.JAPANESE;
			}
			if (KOREAN_LANGUAGE.equals(defaultLanguage)) {
				return FullNameStyle.KOREAN;
			}
			if (CHINESE_LANGUAGE.equals(defaultLanguage)) {
				return FullNameStyle.CHINESE;
			}
			return FullNameStyle.WESTERN;
		} else if (originalCode == FullNameStyle.CJK) {
			if (JAPANESE_LANGUAGE.equals(defaultLanguage)) {
				return FullNameStyle.JAPANESE;
			}
			if (KOREAN_LANGUAGE.equals(defaultLanguage)) {
				return FullNameStyle.KOREAN;
			}
			return FullNameStyle.CHINESE;
		} else {
			return originalCode;
		}
	}

	/**
	 * 检查从起始位置开始的字符中是否含有日文或韩文
	 *
	 * @param srcName  原字符串
	 * @param startPos 起始位置
	 * @return 4:日文 5:韩文 2:无法区分的中日韩字符
	 */
	public static int detectLanguageFrom(String srcName, int startPos) {
		int len = srcName.length();
		int codePoint;
		// The loop steps by charCount so that supplementary characters, such as Extension B
		// ideographs stored as surrogate pairs, are read as one code point.
		for (int i = startPos; i < len; i += Character.charCount(codePoint)) {
			codePoint = Character.codePointAt(srcName, i);
			// Non-letters are skipped, and Han letters match neither test below, so scanning
			// continues; if no kana or Hangul turns up, or startPos is already at the end, the
			// result is CJK.
			if (!Character.isLetter(codePoint)) {
				continue;
			}
			Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
			if (isJapaneseBlock(block)) {
				return FullNameStyle.JAPANESE;
			} else if (isKoreanBlock(block)) {
				return FullNameStyle.KOREAN;
			}
		}
		return FullNameStyle.CJK;
	}

	/**
	 * Unlike detectLanguage, digits count here and the CJK blocks are tested before the Japanese
	 * ones. A letter or digit from any other block is WESTERN, and anything else is UNDEFINED; for
	 * example, '5' is in BASIC_LATIN, so it gives WESTERN.
	 */
	public static int codePointLanguage(int codePoint) {
		if (Character.isLetterOrDigit(codePoint)) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
			if (isLatinBlock(block)) {
				return FullNameStyle.WESTERN;
			}
			if (isCjkBlock(block)) {
				return FullNameStyle.CJK;
			}
			if (isJapaneseBlock(block)) {
				return FullNameStyle.JAPANESE;
			}
			if (isKoreanBlock(block)) {
				return FullNameStyle.KOREAN;
			}
			return FullNameStyle.WESTERN;
		}
		return FullNameStyle.UNDEFINED;
	}

	/**
	 * 检测字符
	 *
	 * @param srcName 源字符串
	 * @return 0:未识别 1:西文 2:中日韩 4:日文 5:韩文
	 */
	public static int detectLanguage(String srcName) {
		if (srcName == null) {
			return FullNameStyle.UNDEFINED;
		}
		// Holds WESTERN once any Latin or other non-CJK letter has been seen, but scanning goes on
		// because a later kana, Hangul or Han letter decides instead. For "abcカ" this gives
		// JAPANESE; for "123" no letters are found, so it stays UNDEFINED.
		int appearedNonDigit = FullNameStyle.UNDEFINED;
		int len = srcName.length();
		int codePoint;
		for (int i = 0; i < len; i += Character.charCount(codePoint)) {
			codePoint = Character.codePointAt(srcName, i);
			if (!Character.isLetter(codePoint)) {
				continue;
			}
			Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
			if (isLatinBlock(block)) {
				appearedNonDigit = FullNameStyle.WESTERN;
			} else if (isCjkBlock(block)) {
				// Scanning resumes just past this Han letter, so "abc日本" returns CJK, because 本 is
				// neither kana nor Hangul.
				return detectLanguageFrom(srcName, i + Character.charCount(codePoint));
			} else if (isJapaneseBlock(block)) {
				return FullNameStyle.JAPANESE;
			} else if (isKoreanBlock(block)) {
				return FullNameStyle.KOREAN;
			} else {
				appearedNonDigit = FullNameStyle.WESTERN;
			}
		}
		return appearedNonDigit;
	}

	public static boolean isCjkBlock(Character.UnicodeBlock ub) {
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT;
	}

	/**
	 * A CJK result is resolved by locale before the comparison, so "中文" gives false on a Japanese
	 * locale: detectLanguage returns CJK, and getLocaleCode maps it to JAPANESE.
	 */
	public static boolean isChinese(String srcName) {
		int language = detectLanguage(srcName);
		if (language == FullNameStyle.CJK) {
			language = getLocaleCode(language);
		}
		return language == FullNameStyle.CHINESE;
	}

	public static boolean isJapanese(String srcName) {
		int language = detectLanguage(srcName);
		if (language == FullNameStyle.CJK) {
			language = getLocaleCode(language);
		}
		return language == FullNameStyle.JAPANESE;
	}

	/**
	 * HALFWIDTH_AND_FULLWIDTH_FORMS also holds fullwidth Latin letters, so detectLanguage("Ａ")
	 * returns JAPANESE.
	 */
	public static boolean isJapaneseBlock(Character.UnicodeBlock ub) {
		return ub == Character.UnicodeBlock.KATAKANA
				|| ub == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.HIRAGANA;
	}

	public static boolean isKorean(String srcName) {
		int language = detectLanguage(srcName);
		if (language == FullNameStyle.CJK) {
			language = getLocaleCode(language);
		}
		return language == FullNameStyle.KOREAN;
	}

	public static boolean isKoreanBlock(Character.UnicodeBlock ub) {
		return ub == Character.UnicodeBlock.HANGUL_SYLLABLES
				|| ub == Character.UnicodeBlock.HANGUL_JAMO
				|| ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
	}

	public static boolean isLatinBlock(Character.UnicodeBlock ub) {
		return ub == Character.UnicodeBlock.BASIC_LATIN
				|| ub == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
				|| ub == Character.UnicodeBlock.LATIN_EXTENDED_A
				|| ub == Character.UnicodeBlock.LATIN_EXTENDED_B
				|| ub == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL;
	}

	/**
	 * Only plain ASCII counts; an accented letter such as 'é' returns false.
	 */
	public static boolean isAsciiLetterOrDigit(int ch) {
		return ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9');
	}
}
