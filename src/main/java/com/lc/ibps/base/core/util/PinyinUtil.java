/*
 * Converts Chinese text to pinyin with pinyin4j, as full syllables or as first letters. Both forms
 * go through convert, which combines every distinct reading of each character with every spelling
 * built so far.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类，多音字的每种拼法以逗号分隔返回，第一种由各字的第一个读音组成
 */
public class PinyinUtil {
	/**
	 * Lowercase output without tone marks, with ü written as v.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼
	 */
	public static String getPinyin(String chinese) {
		return convert(chinese, false);
	}

	/**
	 * 首字母
	 */
	public static String getPinYinHeadChar(String chinese) {
		return convert(chinese, true);
	}

	/**
	 * 去掉字母、数字和逗号以外的字符
	 */
	public static String strFilter(String str) {
		return str.replaceAll("[^a-zA-Z0-9,]", "");
	}

	private static String convert(String chinese, boolean headChar) {
		// Begins with one empty spelling, so an empty input returns "".
		List<String> spellings = Collections.singletonList("");
		for (char c : chinese.toCharArray()) {
			Set<String> readings = new LinkedHashSet<String>();
			for (String reading : toPinyin(c)) {
				// The LinkedHashSet keeps order but drops repeats, so two readings with the same
				// first letter give one head letter, not two equal spellings.
				readings.add(headChar ? reading.substring(0, 1) : reading);
			}
			List<String> next = new ArrayList<String>();
			// Counts multiply: characters with 2 and 3 readings give 2 × 3 = 6 spellings.
			for (String spelling : spellings) {
				for (String reading : readings) {
					next.add(spelling + reading);
				}
			}
			spellings = next;
		}
		return String.join(",", spellings);
	}

	private static String[] toPinyin(char c) {
		String[] readings;
		try {
			readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new BaseException(e);
		}
		// Characters pinyin4j cannot read, such as digits, are kept as they are.
		return readings == null || readings.length == 0 ? new String[] { String.valueOf(c) } : readings;
	}
}
