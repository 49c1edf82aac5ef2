/*
 * Covers IDCardValidate's length, digit, birth date and check character failures, each with its
 * own message. Well-formed numbers of both 15 and 18 digits pass.
 */
package com.evlalin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDCardValidateTest {

	@Test
	public void takesWellFormedNumbersOfBothLengths() {
		assertEquals("", IDCardValidate.IDCardValidate("440305199003071236"));
		assertEquals("", IDCardValidate.IDCardValidate("11010519491231002X"));
		// The check character X is accepted in lower case too.
		assertEquals("", IDCardValidate.IDCardValidate("11010519491231002x"));
		assertEquals("", IDCardValidate.IDCardValidate("440305900307123"));
	}

	@Test
	public void refusesAWrongLengthOrNonDigits() {
		// 17 digits matches neither allowed length.
		assertEquals("身份证号码长度应该为15位或18位", IDCardValidate.IDCardValidate("44030519900307123"));
		// In an 18-digit number, X is allowed only in the last place.
		assertEquals("身份证号码前17位都应为数字", IDCardValidate.IDCardValidate("4403051990030712X6"));
		assertEquals("15位身份证号码都应为数字", IDCardValidate.IDCardValidate("44030590030712X"));
	}

	@Test
	public void refusesABirthDateThatIsNoDate() {
		// 30 February 1949 and 1 January 2099, each with its right check digit.
		assertEquals("身份证号码中的出生日期无效", IDCardValidate.IDCardValidate("110105194902301234"));
		assertEquals("身份证号码中的出生日期无效", IDCardValidate.IDCardValidate("110105209901011234"));
		// A 15-digit number whose date digits give month 13.
		assertEquals("身份证号码中的出生日期无效", IDCardValidate.IDCardValidate("440305901307123"));
	}

	@Test
	public void refusesAWrongCheckDigit() {
		// These are the valid numbers above with only the last character changed, 6 to 7 and X to
		// 1.
		assertEquals("身份证号码校验位错误", IDCardValidate.IDCardValidate("440305199003071237"));
		assertEquals("身份证号码校验位错误", IDCardValidate.IDCardValidate("110105194912310021"));
	}
}
