/*
 * Regex checks for user input: mobile numbers, names, passwords, all-CJK text and spaces.
 * isMobileNum and isCheckName return false for null or empty text. The other methods pass their
 * argument straight to the matcher, so null makes them throw.
 */
package com.ixsatro.orangecow.tools;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
	
	public static boolean isMobileNum(String mobiles) {
		if (mobiles == null || "".equals(mobiles)) {
			return false;
		} else {
			// Eleven digits starting with 1 and then 3, 4, 5, 7 or 8, so "13812345678" passes and
			// "16012345678" does not.
			String phoneRegex = "^[1][3-578]\\d{9}$";
            Pattern pt = Pattern.compile(phoneRegex);
            Matcher matcher = pt.matcher(mobiles);
            return matcher.matches();
		}
	}
	
	/**
	 * 验证名称 包含数字,字母,下划线，汉字
	 */
	public static boolean isCheckName(String name){
		if(TextUtils.isEmpty(name)){
			return false;
		}else{
			String phoneRegex = "^[A-Za-z0-9\u4e00-\u9fa5-_]+$";	
            Pattern pt = Pattern.compile(phoneRegex);
            Matcher matcher = pt.matcher(name);
            return matcher.matches();
		}
	}
	
	/**
	 * 验证密码 包含数字,字母,汉字
	 */
	public static boolean isCheckPw(String pw){
		String phoneRegex = "^[A-Za-z0-9\u4e00-\u9fa5]+$";	
        Pattern pt = Pattern.compile(phoneRegex);
        Matcher matcher = pt.matcher(pw);
        return matcher.matches();
	}

    /**
     * 检测是否全部为中文
     */
    public static boolean checkChinese(String str) {
        String phoneRegex = "^[\u4e00-\u9fa5]+$";
        Pattern p = Pattern.compile(phoneRegex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 检测是否包含空格
     */
    public static boolean isBlank(String str){
        // Only the ASCII space counts, not tabs or other whitespace.
        Pattern p = Pattern.compile(" ");
        Matcher m = p.matcher(str);
        return m.find();
    }
}
