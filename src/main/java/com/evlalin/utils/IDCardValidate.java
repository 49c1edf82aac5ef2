/*
 * Checks in order the length, the digits, the birth date and then, for the 18-character form only,
 * the check character, and returns the message for the first failure.
 */
package com.evlalin.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a resident ID number: 18 characters (17 digits and a check digit, 0-9 or X) or the old
 * 15 digits, holding a real birth date (yyyyMMdd from the 7th character; yyMMdd of the 1900s in the
 * old form) from 1900 on and not in the future.
 */
public class IDCardValidate {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_DIGITS = "10X98765432";

	/** An empty string for a valid number, otherwise what is wrong with it. */
	public static String IDCardValidate(String idCard) {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		// A 15-digit number is widened by putting 19 before its year, so both forms are checked as
		// 17 digits with yyyyMMdd at index 6.
		String digits = idCard.length() == 18 ? idCard.substring(0, 17) : idCard.substring(0, 6) + "19" + idCard.substring(6);
		if (!digits.matches("\\d{17}")) {
			return idCard.length() == 18 ? "身份证号码前17位都应为数字" : "15位身份证号码都应为数字";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing refuses dates such as month 13 or February 30 instead of rolling them
		// over.
		format.setLenient(false);
		Date birthday = format.parse(digits.substring(6, 14), new ParsePosition(0));
		if (birthday == null || birthday.after(new Date()) || digits.substring(6, 10).compareTo("1900") < 0) {
			return "身份证号码中的出生日期无效";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum mod 11 picks the expected character: a sum of 200 leaves 2, which
			// maps to X. A lower-case x is accepted too.
			if (Character.toUpperCase(idCard.charAt(17)) != CHECK_DIGITS.charAt(sum % 11)) {
				return "身份证号码校验位错误";
			}
		}
		return "";
	}
}
