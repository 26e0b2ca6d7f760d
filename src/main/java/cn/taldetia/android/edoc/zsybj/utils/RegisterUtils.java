/*
 * Checks phone numbers and passwords with String.matches, which must match the whole string. Null
 * or empty input returns false. A valid phone number is 11 digits starting with 1. A valid
 * password is 4 to 15 letters, digits or underscores.
 */
package cn.taldetia.android.edoc.zsybj.utils;

import android.text.TextUtils;

/**
 * 会员注册验证等工具
 */
public class RegisterUtils {

	/** 验证手机格式 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][0123456789]\\d{9}";// "[1]"代表第1位为数字1，"[0123456789]"代表第二位可以为0～9的数字,"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/** 验证密码格式 */
	public static boolean ispassword(String password) {

		String telRegex = "[a-zA-Z0-9_]{4,15}";// "[a-zA-Z0-9_]"代表密码可以由大小写字母数字以及下划线组成，
												// {4,15}代表长度至少为4，至多为15
		if (TextUtils.isEmpty(password))
			return false;
		else
			return password.matches(telRegex);
	}

}
