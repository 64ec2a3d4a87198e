/*
 * Null-tolerant static string helpers: trimming, length, splitting on one character with an
 * optional piece limit, hex and decimal parsing that fall back to 0, a digit check, null-first
 * comparison and lookup, and a cents-to-two-decimals formatter. findString builds on
 * compareString, and hexToInt and isNumber build on trim.
 */
package com.telvefen.string;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 字符串常用处理，全部为空值安全的静态方法
 */
public class StringAction {

	// null 返回 ""
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	// null 返回 0
	public static int length(String s) {
		return s == null ? 0 : s.length();
	}

	/**
	 * 按分隔符拆分，最多 iMax 段（iMax<=0 不限），最后一段保留余下全部内容；null 返回 null
	 */
	public static String[] split(String s, char cSep, int iMax) {
		if (s == null) return null;
		ArrayList<String> lsStr = new ArrayList<String>();
		int iStart = 0;
		int iPos;
		// With iMax 3, "a,b,c,d" stops after two cuts, so the last piece is "c,d". With iMax 1
		// nothing is cut and the whole string comes back.
		while ((iMax <= 0 || lsStr.size() < iMax - 1) && (iPos = s.indexOf(cSep, iStart)) >= 0) {
			lsStr.add(s.substring(iStart, iPos));
			iStart = iPos + 1;
		}
		// The text after the last cut is always added. An empty string therefore yields one empty
		// piece, and a trailing separator yields a trailing empty piece.
		lsStr.add(s.substring(iStart));
		return lsStr.toArray(new String[lsStr.size()]);
	}

	public static String[] split(String s, char cSep) {
		return split(s, cSep, 0);
	}

	// 十六进制（如 chunked 长度行 "1a;ext"），空或非法返回 0
	public static int hexToInt(String s) {
		s = trim(s);
		int iPos = s.indexOf(';');
		// Drops a chunk extension after ';', so "1a;ext" parses as 26.
		if (iPos >= 0) s = s.substring(0, iPos).trim();
		try {
			return Integer.parseInt(s, 16);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNumber(String s) {
		s = trim(s);
		// A lone "-" or empty text fails the length check below. A leading "+" is refused, while
		// any run of digits passes, even one too long for an int.
		int i = s.startsWith("-") ? 1 : 0;
		if (s.length() <= i) return false;
		for (; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
		}
		return true;
	}

	// 十进制，空或非法返回 0
	public static int toNumber(String s) {
		try {
			return Integer.parseInt(trim(s));
		} catch (Exception e) {
			return 0;
		}
	}

	// 同 compareTo，null 小于任何字符串
	public static int compareString(String s1, String s2) {
		if (s1 == null || s2 == null) {
			// Gives -1, 0 or 1: two nulls are equal, and a single null sorts first.
			return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
		}
		return s1.compareTo(s2);
	}

	// 返回下标，找不到返回 -1
	public static int findString(String[] arrStr, String s) {
		if (arrStr != null) {
			for (int i = 0; i < arrStr.length; i++) {
				if (compareString(arrStr[i], s) == 0) return i;
			}
		}
		return -1;
	}

	// 分转元，保留两位小数：2000 -> "20.00"
	public static String FenToYuan(long lFen) {
		// Scale 2 moves the decimal point, so -5 gives "-0.05".
		return BigDecimal.valueOf(lFen, 2).toPlainString();
	}
}
