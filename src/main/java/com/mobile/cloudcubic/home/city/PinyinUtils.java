/*
 * Maps the first character of a pinyin or sort key to the section label a list index shows for it.
 * Each method returns the uppercased first character when it is an ASCII letter. Otherwise it
 * falls back to a fixed label, and the methods differ only in which labels they use for empty
 * input, digits and other characters.
 */
package com.mobile.cloudcubic.home.city;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

	/**
	 * 获取ListView分类栏显示的拼音
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String getFirstLetter(String pinyin) {
		// Empty or null input gets the "定位" section, the same as a leading "0", while a leading
		// "1" gets "热门". For example, "1abc" gives "热门" and "beijing" gives "B".
		if (TextUtils.isEmpty(pinyin))
			return "定位";

		// 获取第一个汉字拼音的第一个字母
		String firstWord = pinyin.substring(0, 1);
		// 正则表达式，判断第一个字母是否是A到Z字母
		String regex = "^[A-Za-z]+$";
		if (Pattern.compile(regex).matcher(firstWord).matches()) {
			return firstWord.toUpperCase();
		} else {
			if ("0".equals(firstWord)) {
				return "定位";
			} else if ("1".equals(firstWord)) {
				return "热门";
			} else {
				return "定位";
			}
		}
	}

	/**
	 * 获取ListView 内容
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String getCopyLetter(String pinyin) {
		if (TextUtils.isEmpty(pinyin))
			return "↑";

		// 获取第一个汉字拼音的第一个字母
		String firstWord = pinyin.substring(0, 1);
		// 正则表达式，判断第一个字母是否是A到Z字母
		String regex = "^[A-Za-z]+$";
		if (Pattern.compile(regex).matcher(firstWord).matches()) {
			return firstWord.toUpperCase();
		} else {
			if ("0".equals(firstWord)) {
				return "↑";
			} else if ("1".contains(firstWord)) {
				return "#";
			} else if ("0123456789".contains(firstWord)) {
				return "#";
			} else {
				return "↑";
			}
		}
	}

	/**
	 * 获取ListView 内容
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String getCopyLetter1(String pinyin) {
		if (TextUtils.isEmpty(pinyin))
			return "↑";

		// 获取第一个汉字拼音的第一个字母
		String firstWord = pinyin.substring(0, 1);
		// 正则表达式，判断第一个字母是否是A到Z字母
		String regex = "^[A-Za-z]+$";
		if (Pattern.compile(regex).matcher(firstWord).matches()) {
			return firstWord.toUpperCase();
		} else if ("0123456789".contains(firstWord)) {
			return "#";
		} else {
			return "↑";
		}
	}

	/**
	 * 获取ListView 内容 常
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String getCopyLetter2(String pinyin, String dic) {
		if (TextUtils.isEmpty(pinyin))
			return "常";

		// 获取第一个汉字拼音的第一个字母
		String firstWord = pinyin.substring(0, 1);
		// 正则表达式，判断第一个字母是否是A到Z字母
		String regex = "^[A-Za-z]+$";
		if (Pattern.compile(regex).matcher(firstWord).matches()) {
			return firstWord.toUpperCase();
		} else {
			// Both branches return "常", so any first character that is not a letter, digits
			// included, maps to "常".
			if ("常".contains(firstWord)) {
				return "常";
			} else {
				return "常";
			}
		}
	}

	/**
	 * 获取ListView 内容 #
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String getCopyLetter3(String pinyin) {
		if (TextUtils.isEmpty(pinyin))
			return "#";

		// 获取第一个汉字拼音的第一个字母
		String firstWord = pinyin.substring(0, 1);
		// 正则表达式，判断第一个字母是否是A到Z字母
		String regex = "^[A-Za-z]+$";
		if (Pattern.compile(regex).matcher(firstWord).matches()) {
			return firstWord.toUpperCase();
		} else {
			if ("0123456789".contains(firstWord)) {
				return "#";
			} else {
				return "#";
			}
		}
	}

}
