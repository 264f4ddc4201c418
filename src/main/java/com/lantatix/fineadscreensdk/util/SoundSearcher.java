package com.lantatix.fineadscreensdk.util;

/**
 * Korean initial-consonant (초성) search: a keyword of initials such as "ㅎㄱ" matches "한글".
 * Other keyword characters must match the text character itself.
 */
public class SoundSearcher
{
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	private static final char[] INITIALS = {
			'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
	};

	private static boolean isInitial(char c) {
		for (char i : INITIALS) if (i == c) return true;
		return false;
	}

	private static char getInitial(char c) {
		if (c < HANGUL_BEGIN || c > HANGUL_END) return c;
		return INITIALS[(c - HANGUL_BEGIN) / (21 * 28)];
	}

	private static boolean matchChar(char textChar, char keywordChar) {
		if (isInitial(keywordChar)) return getInitial(textChar) == keywordChar;
		return Character.toLowerCase(textChar) == Character.toLowerCase(keywordChar);
	}

	/**
	 * True when the keyword occurs in the text, keyword initials matching syllables.
	 */
	public static boolean matchString(String text, String keyword) {
		if (text == null || keyword == null) return false;
		if (keyword.length() == 0) return true;
		int last = text.length() - keyword.length();
		for (int start = 0; start <= last; start++) {
			int i = 0;
			while (i < keyword.length() && matchChar(text.charAt(start + i), keyword.charAt(i))) i++;
			if (i == keyword.length()) return true;
		}
		return false;
	}
}
