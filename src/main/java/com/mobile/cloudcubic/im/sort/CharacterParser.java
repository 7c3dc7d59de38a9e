/*
 * Converts the Chinese characters in a string to lowercase Latin spelling without spaces, using
 * ICU, one character at a time. Single-byte characters are left unchanged.
 */
package com.mobile.cloudcubic.im.sort;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：getSelling 把一串文字中的汉字换成小写拼音（不带空格和声调），其它字符原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser;
	private Transliterator transliterator;

	/**
	 * Creates the shared instance lazily. The transliterator inside is also built on first use and
	 * then reused.
	 */
	public static CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	private CharacterParser() {
	}

	/**
	 * 单个汉字转拼音
	 */
	private String convert(String chs) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return transliterator.transliterate(chs).replace(" ", "").toLowerCase();
	}

	/**
	 * 词组转拼音，null 得到空串
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			String key = chs.substring(i, i + 1);
			// Characters that encode to two or more bytes in the default charset go through ICU.
			// If ICU returns nothing, the character itself is kept.
			if (key.getBytes().length >= 2) {
				String value = convert(key);
				buffer.append(value.length() == 0 ? key : value);
			} else {
				buffer.append(key);
			}
		}
		return buffer.toString();
	}
}
