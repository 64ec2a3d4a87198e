/*
 * Turns text into lowercase, toneless pinyin with pinyin4j, giving either whole syllables or just
 * their initials.
 */
package com.telvefen.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（小写、无声调），非汉字转小写后原样保留；null 返回 ""
 */
public class Trans2PinYin {

	// 全拼，如 "张三" -> "zhangsan"
	public static String StringToFullPinYin(String s) {
		return toPinYin(s, false);
	}

	// 首字母，如 "张三" -> "zs"
	public static String StringToHeadPinYin(String s) {
		return toPinYin(s, true);
	}

	private static String toPinYin(String s, boolean bHead) {
		StringBuilder sb = new StringBuilder();
		if (s == null) return "";
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (char ch : s.toCharArray()) {
			String[] arrPy = null;
			try {
				// A character with several readings takes only the first. A conversion error is
				// swallowed, and the character then goes to the plain branch.
				arrPy = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (Exception e) {
			}
			if (arrPy != null && arrPy.length > 0) {
				sb.append(bHead ? arrPy[0].substring(0, 1) : arrPy[0]);
			} else {
				// Characters with no reading, such as digits or Latin letters, are kept but
				// lowercased, so "A1" becomes "a1".
				sb.append(Character.toLowerCase(ch));
			}
		}
		return sb.toString();
	}
}
